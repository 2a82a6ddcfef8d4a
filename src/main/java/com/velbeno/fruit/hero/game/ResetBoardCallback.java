package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * Starts the level again once the tween finishes.
 */
final class ResetBoardCallback implements k {

	final GameManager manager;

	ResetBoardCallback(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void a(a_2 toFinish) {
		manager.startLevel();
	}
}
