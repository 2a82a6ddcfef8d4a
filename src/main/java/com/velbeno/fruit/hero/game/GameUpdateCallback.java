/*
 * Calls game.startLevel when the tween fires, in the same way GameRefreshCallback does.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class GameUpdateCallback implements TweenCallback {

	final GameManager game;

	GameUpdateCallback(GameManager game) {
		this.game = game;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		game.startLevel();
	}
}
