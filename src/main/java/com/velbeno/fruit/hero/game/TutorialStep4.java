/*
 * Last tutorial listener, fired from the bomb button. It settles that button's animation and
 * starts the form's auto-match loop.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class TutorialStep4 implements ActorListener {

	final TutorialStep3 step;

	TutorialStep4(TutorialStep3 step) {
		this.step = step;
	}

	@Override
	public final boolean onEvent() {
		GameForm.bombButton.setAnimation(Animation.load("ui1", 21));
		GameForm.bombButton.setProperty( (byte) 3, new Object[] {
				(byte) 4,1});

		// The form is reached by walking back through steps 3, 2 and 1.
		step.step.step.form.autoMatchLoopInstance();

		return true;
	}
}
