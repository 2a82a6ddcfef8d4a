/*
 * Adds one cleared fruit at index and sets the label to currentLevelConfig[2] minus cleared: with
 * a target of 8 and 5 cleared it shows 3, and timeBoostSlot[1] rises by one up to powerUpCap. When
 * cleared reaches the target, the background changes and the counter is hidden.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class StageProgressCallback implements TweenCallback {

	final GameManager game;
	final int index;

	StageProgressCallback(GameManager game, int index) {
		this.game = game;
		this.index = index;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		GameManager.clearedCounts[index]++;
		GameForm.fruitCounts[index].setProperty((byte)1, new Object[] { Integer.valueOf(GameManager.currentLevelConfig[2] - GameManager.clearedCounts[index]) });
		if (GameManager.clearedCounts[index] < GameManager.currentLevelConfig[2]) {
			GameForm.timeBoostSlot[1]++;
			if (GameForm.timeBoostSlot[1] > GameForm.powerUpCap)
				GameForm.timeBoostSlot[1] = GameForm.powerUpCap;
		} else {
			GameForm.fruitBgs[index].setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
			GameForm.fruitCounts[index].setVisible(false);
		}
	}
}
