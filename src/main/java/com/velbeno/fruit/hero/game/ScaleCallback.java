/*
 * Once the tween fires, starts a scale tween of the parent's sprite back to 1, 1, passing
 * parent.pulseScale as the last argument.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.tween.TweenHelper;

final class ScaleCallback implements TweenCallback {

	final PulseEffect parent;

	ScaleCallback(PulseEffect parent) {
		this.parent = parent;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		TweenHelper.scaleTo(parent.sprite, 1.0F, 1.0F, parent.pulseScale);
	}
}
