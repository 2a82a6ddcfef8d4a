/*
 * Second step of the chain. On the refresh button's event 2 it switches that button to animation
 * 20 and sets its property 3. It starts animation 66 on the bomb button and hooks HintStepThree to
 * its event 2. It keeps this step so the last step can reach the form.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class HintStepTwo implements ActorListener {
	final HintStepOne previous;
	
	HintStepTwo(HintStepOne previous) {
		this.previous = previous;
	}
	
	@Override
	public final boolean onEvent() {
		SurvivalForm.refreshButton.setAnimation(Animation.load("ui1", 20));
		SurvivalForm.refreshButton.setProperty((byte) 3, new Object[]{(byte) 4, 1});
		SurvivalForm.bombButton.setAnimation(Animation.load("ui1", 66));
		SurvivalForm.bombButton.setListener(2, new HintStepThree(this));
		return true;
	}
}
