package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class GameUpdateCallback implements k {

	final GameManager game;

	GameUpdateCallback(GameManager game) {
		this.game = game;
	}

	@Override
	public final void a(a_2 source) {
		// Hands control to game.startLevel; holds no state beyond the game reference.
		game.startLevel();
	}
}
