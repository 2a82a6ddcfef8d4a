package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class ReadyFlagListener implements k {
	final GameState owner;

	ReadyFlagListener(GameState owner) {
		this.owner = owner;
	}

	/**
	 * Marks the owner ready; the source argument is not used.
	 */
	@Override
	public final void a(a_2 src) {
		owner.ready = true;
	}
}
