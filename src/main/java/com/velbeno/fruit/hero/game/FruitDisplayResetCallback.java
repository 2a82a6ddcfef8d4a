/*
 * When the tween fires, marks its flag done and puts the sprite, plus previousEffect if present,
 * back at startX, startY, so the tile ends exactly home.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FruitDisplayResetCallback implements TweenCallback {

	final GameManager game;
	final boolean[] flags;
	final Tile fruit;

	FruitDisplayResetCallback(GameManager game, boolean[] flags, Tile fruit) {
		this.game = game;
		this.flags = flags;
		this.fruit = fruit;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		fruit.sprite.setPosition(fruit.startX, fruit.startY);
		if (fruit.previousEffect != null)
			fruit.previousEffect.setPosition(fruit.startX, fruit.startY);
	}
}
