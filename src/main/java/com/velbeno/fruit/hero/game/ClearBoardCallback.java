package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * Starts the level once the tween finishes.
 */
final class ClearBoardCallback implements k {

	final GameManager manager;

	ClearBoardCallback(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void a(a_2 arg0) {
		manager.startLevel();
	}
}
