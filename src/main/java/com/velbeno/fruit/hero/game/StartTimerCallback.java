/*
 * Tween completion callback that hides the form's propLabel and stamps GameManager.bonusTime with
 * SystemClock.elapsedRealtime, milliseconds since boot that keep counting through sleep.
 */
package com.velbeno.fruit.hero.game;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;

final class StartTimerCallback implements aurelienribon.tweenengine.TweenCallback {
	final SurvivalForm owner;
	
	StartTimerCallback(SurvivalForm form) {
		owner = form;
	}
	
	@Override
	public final void onEvent(int type, BaseTween<?> event) {
		owner.propLabel.setVisible(false);
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}
}
