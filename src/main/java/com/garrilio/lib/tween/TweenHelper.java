package com.garrilio.lib.tween;

import aurelienribon.tweenengine.Tween;

import com.garrilio.lib.Engine;

/**
 * Tweens of a node's position (type 0), scale (type 1) and alpha (type 3), started on the engine's
 * manager.
 */
public final class TweenHelper {
	public static Tween moveTo(Object target, float x, float y, float duration) {
		return Tween.to(target, 0, duration).target(x, y).start(Engine.tweenManager);
	}

	public static Tween scaleTo(Object target, float scaleX, float scaleY, float duration) {
		return Tween.to(target, 1, duration).target(scaleX, scaleY).start(Engine.tweenManager);
	}

	public static Tween fadeTo(Object target, float alpha, float duration) {
		return Tween.to(target, 3, duration).target(alpha).start(Engine.tweenManager);
	}
}
