/*
 * When a tween finishes, switches the game form to state 1 through the static changeState call,
 * without touching any instance.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FormStartListener implements TweenCallback {

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		GameForm.changeState((byte) 1);
	}
}
