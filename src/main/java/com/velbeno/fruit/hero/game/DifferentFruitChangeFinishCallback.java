/*
 * Counts one finished move in game.movedCount; on the last it disables the controls, sets phase 0,
 * clears every fruit slot and its previousEffect, sets chainCount -1, active true and bonusDone
 * false, and starts TimerManager. It is the same reset as ChangeFruitToDifferentFinishCallback,
 * but holds the game directly.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Only the call raising movedCount to exactly fruitCount runs the reset; other calls only count and
 * set the flag.
 */
final class DifferentFruitChangeFinishCallback implements TweenCallback {

	final GameManager game;
	final boolean[] flags;

	DifferentFruitChangeFinishCallback(GameManager game, boolean[] flags) {
		this.game = game;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		game.movedCount++;
		// With fruitCount 3, the third call resets and later calls do not.
		if (game.movedCount == game.fruitCount) {
			game.disableControls();
			GameManager.phase = 0;
			for (int i = 0; i < GameManager.fruitSlots.length; i++) {
				if (GameManager.fruitSlots[i] != null)
					GameManager.fruitSlots[i].previousEffect = null;
				GameManager.fruitSlots[i] = null;
			}
			GameManager.chainCount = -1;
			GameManager.active = true;
			GameManager.bonusDone = false;
			TimerManager.start();
		}
	}
}
