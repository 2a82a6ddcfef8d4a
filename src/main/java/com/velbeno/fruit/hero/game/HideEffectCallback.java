/*
 * Hides GameForm.extraNode when the scale tween started by ShowEffectCallback fires.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class HideEffectCallback implements TweenCallback {

	final ShowEffectCallback parent;

	HideEffectCallback(ShowEffectCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		GameForm.extraNode.hide();
	}
}
