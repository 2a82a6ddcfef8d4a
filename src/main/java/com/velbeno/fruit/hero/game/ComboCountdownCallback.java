/*
 * Counts one more cleared fruit for slot index when its tween fires. It refreshes the
 * remaining-count label, then either bumps the time-boost counter up to its cap or marks the slot
 * complete.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ComboCountdownCallback implements TweenCallback {

	final GameManager manager;
	final int index;

	ComboCountdownCallback(GameManager manager, int index) {

		this.manager = manager;
		this.index = index;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {

		GameManager.clearedCounts[index]++;

		// Remaining equals the level's target in currentLevelConfig[2] minus the cleared count; 8
		// of 8 shows 0.
		GameForm.fruitCounts[index].setProperty((byte) 1,
				new Object[] { Integer.valueOf(GameManager.currentLevelConfig[2]
						- GameManager.clearedCounts[index])});

		// When the count reaches the target, the boost counter is left unchanged and the slot's
		// background and label change instead.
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
