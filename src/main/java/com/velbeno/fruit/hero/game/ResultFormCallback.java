/*
 * Chooses the result screen: ShengliForm when elapsedTime is at most comboCounts[2] and
 * timeBoostSlot[1] is at most 45, otherwise JinbiForm. From level 3 upward the screen is shown
 * with show; below that it is pushed, and ShengliForm gets an argument of 0.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.screen.ScreenManager;

final class ResultFormCallback implements TweenCallback {

	final BonusStartCallback parent;

	ResultFormCallback(BonusStartCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		if (GameManager.level >= 3) {
			if ((GameManager.elapsedTime <= GameManager.comboCounts[2]) && (GameForm.timeBoostSlot[1] <= 45))
				ScreenManager.show("ShengliForm", "shengli", false, new Object[0]);
			else
				ScreenManager.show("JinbiForm", "jinbi", false, new Object[0]);
		} else if ((GameManager.elapsedTime <= GameManager.comboCounts[2]) && (GameForm.timeBoostSlot[1] <= 45)) {
			ScreenManager.push("ShengliForm", "shengli", new Object[] { Integer.valueOf(0) });
		} else {
			ScreenManager.push("JinbiForm", "jinbi");
		}
	}
}
