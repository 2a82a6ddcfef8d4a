/*
 * Tween end callback for a flying score sprite in survival play. It marks its tween as done, adds
 * the sprite's numeric text to GameManager.elapsedTime, shows the total on SurvivalForm's score
 * label and removes the sprite from the extra sprites.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.ui.Node;

final class SurvivalAddScoreCallback implements TweenCallback {

	final boolean[] doneFlag;

	SurvivalAddScoreCallback(boolean[] doneFlag) {

		this.doneFlag = doneFlag;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		doneFlag[0] = true;

		// The target's property 1 must be an integer string; "30" on a total of 100 gives 130.
		GameManager.elapsedTime += (long) Integer
				.parseInt((String) ((Node) ((Tween) toFinish)
						.getTarget()).getProperty((byte) 1));

		SurvivalForm.scoreLabel.setProperty((byte) 1,
				new Object[] { Long.valueOf(GameManager.elapsedTime)});

		GameManager.extraSprites.remove(((Tween) toFinish).getTarget());
	}
}
