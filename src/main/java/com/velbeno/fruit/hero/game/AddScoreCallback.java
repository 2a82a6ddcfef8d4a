/*
 * Tween end callback for a flying score sprite. It marks its tween as done, adds the sprite's
 * numeric text to GameManager.elapsedTime, shows the new total on GameForm's score label and drops
 * the sprite from the extra sprites.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.ui.Node;

final class AddScoreCallback implements TweenCallback {

	/**
	 * Single-element array, so whoever holds the same array sees that the tween finished.
	 */
	final boolean[] doneFlag;

	AddScoreCallback(boolean[] doneFlag) {

		this.doneFlag = doneFlag;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		doneFlag[0] = true;

		// the tweened node carries its score value as property 1
		GameManager.elapsedTime += (long) Integer
				.parseInt((String) ((Node) ((Tween) toFinish)
						.getTarget()).getProperty((byte) 1));

		GameForm.scoreLabel.setProperty((byte) 1,
				new Object[] { Long.valueOf(GameManager.elapsedTime)});

		GameManager.extraSprites.remove(((Tween) toFinish).getTarget());
	}
}
