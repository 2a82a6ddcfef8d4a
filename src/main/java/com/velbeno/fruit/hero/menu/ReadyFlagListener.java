/*
 * Tween callback that only sets the owner's ready flag to true when the tween fires, leaving the
 * panel and other nodes as they are.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ReadyFlagListener implements TweenCallback {
	final GameState owner;

	ReadyFlagListener(GameState owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		owner.ready = true;
	}
}
