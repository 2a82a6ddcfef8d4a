package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class FormStartListener implements k {

	/**
	 * Sets the shared GameForm state to 1 and ignores the source argument.
	 */
	@Override
	public final void a(a_2 src) {
		GameForm.setState((byte) 1);
	}
}
