package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.ImageLoader;
import com.garrilio.lib.ui.UiCallback;

/**
 * Restores the magic star button and moves the tutorial to the bomb button, which leads to step 4.
 */
final class TutorialStep3 implements UiCallback {

	final TutorialStep2 step;

	TutorialStep3(TutorialStep2 step) {
		this.step = step;
	}

	@Override
	public final boolean onEvent() {

		GameForm.magicStarButton.setImage(ImageLoader.load("ui1", 22));
		GameForm.magicStarButton.setProperty( (byte) 3, new Object[] {
				(byte) 4,(int) 1});

		GameForm.bombButton.setImage(ImageLoader.load("ui1", 66));
		GameForm.bombButton.setListener(2, new TutorialStep4(this));

		return true;
	}
}
