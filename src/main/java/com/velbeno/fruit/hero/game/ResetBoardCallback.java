/*
 * Tween callback that calls manager.startLevel when it fires, ignoring the event type.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ResetBoardCallback implements TweenCallback {

	final GameManager manager;

	ResetBoardCallback(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {
		manager.startLevel();
	}
}
