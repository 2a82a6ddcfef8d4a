/*
 * First step of a three-step chain. It switches the prompt button to animation 19 and sets its
 * property 3. It then starts animation 65 on the refresh button and hooks HintStepTwo to that
 * button's event 2.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class HintStepOne implements ActorListener {
	final SurvivalForm owner;
	
	HintStepOne(SurvivalForm form) {
		owner = form;
	}
	
	@Override
	public final boolean onEvent() {
		SurvivalForm.promptButton.setAnimation(Animation.load("ui1", 19));
		SurvivalForm.promptButton.setProperty((byte) 3, new Object[]{(byte) 4, 1});
		SurvivalForm.refreshButton.setAnimation(Animation.load("ui1", 65));
		SurvivalForm.refreshButton.setListener(2, new HintStepTwo(this));
		return true;
	}
}
