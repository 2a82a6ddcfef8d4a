/*
 * Tween callback that, when fired, removes the screen named dialog from the screen manager. It
 * reads neither the event type nor the tween.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.screen.ScreenManager;

final class DialogLogListener implements TweenCallback {
	final GameState owner;

	DialogLogListener(GameState owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		ScreenManager.removeByName("dialog");
	}
}
