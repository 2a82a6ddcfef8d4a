package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Attached to each tile's move home; only the call that makes movedCount equal fruitCount ends the
 * phase.
 */
final class ChangeFruitToSameFinishCallback implements TweenCallback {

	final ChangeFruitToSameCallback parent;
	final boolean[] flags;

	ChangeFruitToSameFinishCallback(ChangeFruitToSameCallback parent, boolean[] flags) {
		this.parent = parent;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		parent.game.movedCount++;
		if (parent.game.movedCount == parent.game.fruitCount) {
			parent.game.clearBoard();
			// changeFruitTimerId 0 means no timer; cancel any old one so only the new schedule remains.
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
