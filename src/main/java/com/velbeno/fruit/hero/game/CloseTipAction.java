package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;

import com.garrilio.lib.screen.ScreenManager;

final class CloseTipAction implements aurelienribon.tweenengine.k {
	final TipScreen owner;
	
	CloseTipAction(TipScreen tip) {
		owner = tip;
	}
	
	@Override
	public final void a(a_2 event) {
		// Runs after the slide-out ends and pops the screen of type 3.
		ScreenManager.popByType(3);
	}
}
