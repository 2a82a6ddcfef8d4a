/*
 * Hides the background, adds levelCounter to elapsedTime one unit per loop pass (nothing when it
 * is zero or negative), then starts a fade tween on a new detached Node whose callback,
 * ResultFormCallback, picks the result screen.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;

final class BonusStartCallback implements TweenCallback {

	BonusStartCallback() {
	}

	@Override
	public final void onEvent(int type, BaseTween<?> tween) {
		GameManager.background.hide();
		for (int i = 0; i < GameManager.levelCounter; i++)
			GameManager.elapsedTime += 1L;
		TweenHelper.fadeTo(new Node(null), 0.0F, 0.5F).setCallback(new ResultFormCallback(this));
	}
}
