/*
 * Last step of the chain. On the bomb button's event 2 it switches that button to animation 21 and
 * sets its property 3. It then walks back through HintStepTwo and HintStepOne to the form and
 * calls refreshPropButtons.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class HintStepThree implements ActorListener {
	final HintStepTwo previous;
	
	HintStepThree(HintStepTwo previous) {
		this.previous = previous;
	}
	
	@Override
	public final boolean onEvent() {
		SurvivalForm.bombButton.setAnimation(Animation.load("ui1", 21));
		SurvivalForm.bombButton.setProperty((byte) 3, new Object[]{(byte) 4, 1});
		
		(previous.previous).owner.refreshPropButtons();
		
		return true;
	}
}
