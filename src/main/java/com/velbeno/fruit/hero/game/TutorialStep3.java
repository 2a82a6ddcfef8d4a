/*
 * Third tutorial listener, fired from the magic-star button. It settles that button's animation,
 * highlights the bomb button and installs TutorialStep4 as its slot 2 listener.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class TutorialStep3 implements ActorListener {

	final TutorialStep2 step;

	TutorialStep3(TutorialStep2 step) {
		this.step = step;
	}

	@Override
	public final boolean onEvent() {

		GameForm.magicStarButton.setAnimation(Animation.load("ui1", 22));
		GameForm.magicStarButton.setProperty( (byte) 3, new Object[] {
				(byte) 4,1});

		GameForm.bombButton.setAnimation(Animation.load("ui1", 66));
		GameForm.bombButton.setListener(2, new TutorialStep4(this));

		return true;
	}
}
