package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class FruitActivateCallback implements k {

	final Tile fruit;
	final GameManager game;

	FruitActivateCallback(GameManager game, Tile fruit) {
		this.game = game;
		this.fruit = fruit;
	}

	@Override
	public final void a(a_2 source) {
		// Moves the tile to state 1 whenever this callback is invoked.
		fruit.setState((byte)1);
	}
}
