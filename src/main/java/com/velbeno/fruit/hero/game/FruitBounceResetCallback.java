package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * Puts the tile's sprite back at startX, startY once this callback runs, whatever the effect left.
 */
final class FruitBounceResetCallback implements k {

	final GameManager game;
	final boolean[] flags;
	final Tile fruit;

	FruitBounceResetCallback(GameManager game, boolean[] flags, Tile fruit) {
		this.game = game;
		this.flags = flags;
		this.fruit = fruit;
	}

	@Override
	public final void a(a_2 source) {
		flags[0] = true;
		fruit.sprite.setPosition(fruit.startX, fruit.startY);
		// previousEffect may be null; when present it moves along with the sprite.
		if (fruit.previousEffect != null)
			fruit.previousEffect.setPosition(fruit.startX, fruit.startY);
	}
}
