package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;
import com.garrilio.lib.ui.Node;

final class AddScoreCallback implements k {

	final boolean[] doneFlag;

	AddScoreCallback(boolean[] doneFlag) {

		this.doneFlag = doneFlag;
	}

	@Override
	public final void a(a_2 toFinish) {

		doneFlag[0] = true;

		// the tweened node carries its score value as property 1
		GameManager.elapsedTime += (long) Integer
				.parseInt((String) ((Node) ((g) toFinish)
						.n()).getProperty((byte) 1));

		// Shows the new total on the game form's score label.
		GameForm.scoreLabel.setProperty((byte) 1,
				new Object[] { Long.valueOf(GameManager.elapsedTime)});

		// Removes the tweened node itself, not a stored sprite.
		GameManager.extraSprites.remove(((g) toFinish).n());
	}
}
