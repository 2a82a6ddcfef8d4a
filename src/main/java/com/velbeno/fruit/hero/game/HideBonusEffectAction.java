package com.velbeno.fruit.hero.game;

import com.garrilio.lib.sprite.Sprite;
import com.garrilio.lib.sprite.SpriteAction;

final class HideBonusEffectAction implements SpriteAction {
	final GameOverScreen owner;
	final Sprite effect;
	
	HideBonusEffectAction(GameOverScreen owner, Sprite effect) {
		this.owner = owner;
		this.effect = effect;
	}
	
	@Override
	public final boolean perform() {
		// Used when a tap skips the roll-up; it only hides the effect.
		this.effect.setVisible(false);
		return true;
	}
}
