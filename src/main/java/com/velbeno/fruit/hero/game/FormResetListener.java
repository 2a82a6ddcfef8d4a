/*
 * When a tween finishes, moves the obstacle index back to 0 and sets all four stored touch
 * coordinates to -1. Only after that does it call refreshBoard, so the refresh sees the cleared
 * values.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FormResetListener implements TweenCallback {
	final GameForm form;

	FormResetListener(GameForm form) {
		this.form = form;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		form.obstacleIndex = 0;
		GameForm form = this.form;
		GameForm form1 = this.form;
		GameForm form2 = this.form;
		form.touchStartX = -1F;
		form2.lastTouchX = -1F;
		form1.touchStartY = -1F;
		form.lastTouchY = -1F;
		form.refreshBoard();
	}
}
