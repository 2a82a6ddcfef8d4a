package com.velbeno.fruit.hero.game;

import android.os.SystemClock;

import aurelienribon.tweenengine.a_2;

final class StartTimerCallback implements aurelienribon.tweenengine.k {
	final SurvivalForm owner;
	
	StartTimerCallback(SurvivalForm form) {
		owner = form;
	}
	
	@Override
	public final void a(a_2 event) {
		owner.propLabel.setVisible(false);
		// Bonus time is measured from the moment this tween ends, using elapsedRealtime.
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}
}
