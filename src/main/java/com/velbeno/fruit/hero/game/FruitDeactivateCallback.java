package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class FruitDeactivateCallback implements k {

	final Tile fruit;
	final GameManager game;

	FruitDeactivateCallback(GameManager game, Tile fruit) {
		this.game = game;
		this.fruit = fruit;
	}

	@Override
	public final void a(a_2 source) {
		// Sets the tile's state to 1 whenever this callback is invoked.
		fruit.setState((byte)1);
	}
}
