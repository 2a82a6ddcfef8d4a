/*
 * First tutorial listener. When fired, it changes the prompt's animation from "ui1" and sets its
 * property 3, highlights the refresh button and hands that button's listener slot 2 to
 * TutorialStep2, which continues the chain.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class TutorialStep1 implements ActorListener {

	final GameForm form;

	TutorialStep1(GameForm form) {
		this.form = form;
	}

	@Override
	public final boolean onEvent() {

		GameForm.promptNode.setAnimation(Animation.load("ui1", 19));
		GameForm.promptNode.setProperty( (byte) 3, new Object[] {
				(byte) 4,1});

		GameForm.refreshButton.setAnimation(Animation.load("ui1", 65));
		// Replacing the listener makes the next tap on refresh advance the tutorial.
		GameForm.refreshButton.setListener(2, new TutorialStep2(this));

		return true;
	}
}
