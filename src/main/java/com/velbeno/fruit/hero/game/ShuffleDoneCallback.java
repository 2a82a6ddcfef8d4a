/*
 * End callback for each tile's move back home after a shuffle. It counts settled tiles on the
 * shuffling form, and when the last one arrives it makes the game active and starts the timers.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

final class ShuffleDoneCallback implements TweenCallback {

	final ShuffleStepCallback step;
	final boolean[] doneFlag;

	ShuffleDoneCallback(ShuffleStepCallback step, boolean doneFlag[]) {

		this.step = step;
		this.doneFlag = doneFlag;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {

		doneFlag[0] = true;

		step.form.settledCount++;

		// The test is for equality, so it succeeds once, on the callback that brings the count to
		// movableCount.
		if (step.form.settledCount == step.form.movableCount) {

			GameManager.active = true;

			TimerManager.start();
		}
	}
}
