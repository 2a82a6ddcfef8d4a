/*
 * Runs when one tile's move home ends, adding it to movedCount through the parent's game. On the
 * last move it disables the controls, sets phase to 0, clears every fruit slot and its
 * previousEffect, sets chainCount to -1, sets active true and bonusDone false, and starts
 * TimerManager.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Move-home callback; only the call making movedCount equal fruitCount clears bonus state and
 * restarts the timer.
 */
final class ChangeFruitToDifferentFinishCallback implements TweenCallback {

	/**
	 * Kept only to reach parent.game, whose counters were reset before the moves began.
	 */
	final ChangeFruitToDifferentCallback parent;
	final boolean[] flags;

	ChangeFruitToDifferentFinishCallback(ChangeFruitToDifferentCallback parent, boolean[] flags) {
		this.parent = parent;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		parent.game.movedCount++;
		// With fruitCount 4, only the fourth finished move runs the reset.
		if (parent.game.movedCount == parent.game.fruitCount) {
			parent.game.disableControls();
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
