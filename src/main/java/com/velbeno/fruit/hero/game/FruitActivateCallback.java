/*
 * Sets the given tile's state to 1 when the tween fires; FruitDeactivateCallback sets the same
 * value.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FruitActivateCallback implements TweenCallback {

	final Tile fruit;
	final GameManager game;

	FruitActivateCallback(GameManager game, Tile fruit) {
		this.game = game;
		this.fruit = fruit;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		fruit.setState((byte)1);
	}
}
