package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.ImageLoader;
import com.garrilio.lib.ui.UiCallback;

/**
 * Final tutorial step. It restores the bomb button and refreshes the item buttons on the form.
 */
final class TutorialStep4 implements UiCallback {

	final TutorialStep3 step;

	TutorialStep4(TutorialStep3 step) {
		this.step = step;
	}

	@Override
	public final boolean onEvent() {
		GameForm.bombButton.setImage(ImageLoader.load("ui1", 21));
		GameForm.bombButton.setProperty( (byte) 3, new Object[] {
				(byte) 4,(int) 1});

		// The form is reached back through the chain of steps.
		step.step.step.form.refreshItemButtons();

		return true;
	}
}
