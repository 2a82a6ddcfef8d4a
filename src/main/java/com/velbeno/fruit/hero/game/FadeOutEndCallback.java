/*
 * Runs when the ribbon's fade ends. It clears the bonus flag, drops the ribbon held by the manager
 * behind the FadeOutCallback, and removes item 0 only while GameConfig.gameState is 0.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.velbeno.fruit.hero.GameConfig;

final class FadeOutEndCallback implements TweenCallback {

	final FadeOutCallback callback;

	FadeOutEndCallback(FadeOutCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		GameManager.bonusGiven = false;

		// Reached through the owning FadeOutCallback, since this callback keeps no manager of its
		// own.
		callback.manager.ribbon = null;

		if (GameConfig.gameState == 0) {
			GameManager.removeItem((byte) 0);
		}
	}
}
