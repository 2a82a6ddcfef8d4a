package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;
import com.velbeno.fruit.hero.GameConfig;

/**
 * Clears the bonus flag and ribbon. Item 0 is removed only in game state 0.
 */
final class FadeOutEndCallback implements k {

	final FadeOutCallback callback;

	FadeOutEndCallback(FadeOutCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void a(a_2 toFinish) {

		GameManager.bonusGiven = false;

		callback.manager.ribbon = null;

		if (GameConfig.gameState == 0) {
			GameManager.removeItem((byte) 0);
		}
	}
}
