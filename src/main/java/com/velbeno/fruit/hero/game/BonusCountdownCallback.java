/*
 * Tween callback that counts one more cleared fruit of the slot at index. It updates that slot's
 * remaining-count label and either raises the time-boost counter or, once the target is reached,
 * switches the slot's background and hides its counter.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class BonusCountdownCallback implements TweenCallback {

	final GameManager manager;
	final int index;

	BonusCountdownCallback(GameManager manager, int index) {

		this.manager = manager;
		this.index = index;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		// The label shows target minus cleared, e.g. a target of 10 with 7 cleared shows 3.
		GameManager.clearedCounts[index]++;

		GameForm.fruitCounts[index].setProperty((byte) 1,
				new Object[] { Integer.valueOf(GameManager.currentLevelConfig[2]
						- GameManager.clearedCounts[index])});

		// Below the target, timeBoostSlot[1] rises by one but never past powerUpCap. On reaching
		// the target, the background animation changes and the count is hidden instead.
		if (GameManager.clearedCounts[index] < GameManager.currentLevelConfig[2]) {
			GameForm.timeBoostSlot[1]++;

			if (GameForm.timeBoostSlot[1] > GameForm.powerUpCap) {
				GameForm.timeBoostSlot[1] = GameForm.powerUpCap;
			}
		} else {

			GameForm.fruitBgs[index].setProperty((byte) 3,
					new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(1)});
			GameForm.fruitCounts[index].setVisible(false);
		}
	}
}
