/*
 * Tween callback that restarts the level through manager.startLevel whenever it fires, whatever
 * the event type.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ClearBoardCallback implements TweenCallback {

	final GameManager manager;

	ClearBoardCallback(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		manager.startLevel();
	}
}
