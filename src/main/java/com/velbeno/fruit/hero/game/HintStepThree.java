package com.velbeno.fruit.hero.game;

import com.garrilio.lib.sprite.ResourceManager;
import com.garrilio.lib.sprite.SpriteAction;

/**
 * Last hint step. It restores the bomb button, then reaches the form back through the chain to
 * refresh the prop buttons.
 */
final class HintStepThree implements SpriteAction {
	final HintStepTwo previous;
	
	HintStepThree(HintStepTwo previous) {
		this.previous = previous;
	}
	
	@Override
	public final boolean perform() {
		SurvivalForm.bombButton.setResource(ResourceManager.get("ui1", 21));
		SurvivalForm.bombButton.setProperty((byte) 3, new Object[]{(byte) 4, 1});
		
		(previous.previous).owner.refreshPropButtons();
		
		return true;
	}
}
