package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.screen.ScreenManager;

final class DialogLogListener implements k {
	final GameState owner;

	DialogLogListener(GameState owner) {
		this.owner = owner;
	}

	/**
	 * Removes the screen registered under the name "dialog" when called.
	 */
	@Override
	public final void a(a_2 src) {
		ScreenManager.removeByName("dialog");
	}
}
