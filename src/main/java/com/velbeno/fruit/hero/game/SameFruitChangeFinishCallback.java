/*
 * Counts one finished move in game.movedCount; the last one clears the board, cancels any
 * scheduled change-fruit timer, schedules a new one and stores its id, sets phase 0, clears every
 * fruit slot and its previousEffect, sets active true and starts TimerManager.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Only the call raising movedCount to exactly fruitCount clears the board and restarts the timer.
 */
final class SameFruitChangeFinishCallback implements TweenCallback {

	final GameManager game;
	final boolean[] flags;

	SameFruitChangeFinishCallback(GameManager game, boolean[] flags) {
		this.game = game;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		game.movedCount++;
		if (game.movedCount == game.fruitCount) {
			game.clearBoard();
			// Cancelling before scheduling leaves only one change-fruit timer id live.
			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.cancel(new short[] { GameManager.changeFruitTimerId });
				GameManager.changeFruitTimerId = 0;
			}
			GameManager.changeFruitTimerId = TimerManager.schedule(GameManager.instance, GameManager.timeBase, (byte)1, 1);
			GameManager.phase = 0;
			for (int i = 0; i < GameManager.fruitSlots.length; i++) {
				if (GameManager.fruitSlots[i] != null)
					GameManager.fruitSlots[i].previousEffect = null;
				GameManager.fruitSlots[i] = null;
			}
			GameManager.active = true;
			TimerManager.start();
		}
	}
}
