/*
 * Tween callback for RecoveryBar's collect-mode refill: it tops CollectForm.propCounts[1] up by
 * 45, capped at 60, clears GameManager.isCompleted and reactivates the bar.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class EnergyRefillCallback implements TweenCallback {

	final RecoveryBar owner;

	EnergyRefillCallback(RecoveryBar owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		// Add 45 s in milliseconds and cap the total at 60 s
		int r = 45000 + CollectForm.propCounts[1] * 1000;
		if(r > 60000) {
			r = 60000;
		}
		// Example: 20 left gives 65000, capped to 60000, stored as 60.
		CollectForm.propCounts[1] = r / 1000;

		GameManager.isCompleted = false;
		owner.active = true;
	}

}
