/*
 * Second tutorial listener, fired from the refresh button. It settles that button's animation,
 * highlights the magic-star button and installs TutorialStep3 in its listener slot 2.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class TutorialStep2 implements ActorListener {

	final TutorialStep1 step;

	/**
	 * The previous step is kept, so the last step can reach the form through the chain.
	 */
	TutorialStep2(TutorialStep1 step) {
		this.step = step;
	}

	@Override
	public final boolean onEvent() {

		GameForm.refreshButton.setAnimation(Animation.load("ui1", 20));
		GameForm.refreshButton.setProperty( (byte) 3, new Object[] {
				(byte) 4,1});

		GameForm.magicStarButton.setAnimation(Animation.load("ui1", 67));
		GameForm.magicStarButton.setListener(2, new TutorialStep3(this));

		return true;
	}
}
