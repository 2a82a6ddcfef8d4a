/*
 * Tween callback for the tip screen's slide-out: when the tween ends it calls
 * ScreenManager.popByType(3) to take the screen down.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.screen.ScreenManager;

final class CloseTipAction implements aurelienribon.tweenengine.TweenCallback {
	final TipScreen owner;
	
	CloseTipAction(TipScreen tip) {
		owner = tip;
	}
	
	@Override
	public final void onEvent(int type, BaseTween<?> event) {
		ScreenManager.popByType(3);
	}
}
