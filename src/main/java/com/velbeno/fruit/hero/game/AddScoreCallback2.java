package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;
import com.garrilio.lib.ui.Node;

/**
 * Like AddScoreCallback, but the total goes to the SurvivalForm score label.
 */
final class AddScoreCallback2 implements k {

	final boolean[] doneFlag;

	AddScoreCallback2(boolean[] doneFlag) {

		this.doneFlag = doneFlag;
	}

	@Override
	public final void a(a_2 toFinish) {

		doneFlag[0] = true;

		// A value that is not numeric throws NumberFormatException here.
		GameManager.elapsedTime += (long) Integer
				.parseInt((String) ((Node) ((g) toFinish)
						.n()).getProperty((byte) 1));

		SurvivalForm.scoreLabel.setProperty((byte) 1,
				new Object[] { Long.valueOf(GameManager.elapsedTime)});

		GameManager.extraSprites.remove(((g) toFinish).n());
	}
}
