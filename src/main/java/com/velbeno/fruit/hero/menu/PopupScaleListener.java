/*
 * Shows the gift node at an offset from a fixed centre, shrinks it to 0.1 and tweens it back
 * toward 1.0, with PopupDoneListener chained on completion.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.Engine;

final class PopupScaleListener implements TweenCallback {

	/**
	 * Wheel index chosen by SpinStepTask, passed on to PopupDoneListener for spawnBonus.
	 */
	final int count;
    final SpinStepTask parent;

	PopupScaleListener(SpinStepTask parent, int count) {
		this.parent = parent;
		this.count = count;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		GameState.gift.setVisible(true);
		// For a gift 100 wide and 80 high, this places it at x 240 - 50 - 18 = 172 and y 427 - 80
		// + 30 = 377.
		GameState.gift.setPosition(240 - GameState.gift.width / 2 - 18,
						427 - GameState.gift.height
						+ 30);
		GameState.gift.setScale(0.1F,
									0.1F);
		// Runs tween type 1 toward (1.0, 1.0) over a duration of 0.1. When it completes,
		// PopupDoneListener takes over.
		Tween.to(GameState.gift, 1,
								0.1F)
				.target(1.0F,
										1.0F).start(
				Engine.tweenManager).setCallback(new PopupDoneListener(this));
	}
}
