package com.velbeno.fruit.hero.game;

import com.garrilio.lib.sprite.Sprite;
import com.garrilio.lib.sprite.SpriteAction;

final class HideEffectAction implements SpriteAction {
	final GameOverScreen owner;
	final Sprite effect;
	
	HideEffectAction(GameOverScreen owner, Sprite effect) {
		this.owner = owner;
		this.effect = effect;
	}
	
	@Override
	public final boolean perform() {
		// End listener for the roll-up effect; it only hides that sprite.
		this.effect.setVisible(false);
		return true;
	}
}
