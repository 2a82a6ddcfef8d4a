/*
 * Tween callback for RecoveryBar's mode-0 refill: it adds 45 to GameForm.timeBoostSlot[1], capped
 * at 60, and lets the bar update again.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class StaminaRefillCallback implements TweenCallback {

	final RecoveryBar owner;

	StaminaRefillCallback(RecoveryBar owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		// Add 45 s in milliseconds and cap the total at 60 s
		int r = 45000 + GameForm.timeBoostSlot[1] * 1000;
		if(r > 60000) {
			r = 60000;
		}
		// Example: 30 gives 75000, capped and stored as 60.
		GameForm.timeBoostSlot[1] = r / 1000;

		owner.active = true;
	}

}
