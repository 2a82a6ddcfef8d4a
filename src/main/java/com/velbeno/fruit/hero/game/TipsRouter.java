package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.screen.ScreenManager;

final class TipsRouter implements k {
	@Override
	public final void a(a_2 src) {
		// Level 4 and above opens TipsForm; any lower level, negatives included, opens
		// JiaoXueForm.
		if (GameManager.level >= 4) {
			ScreenManager.createScreen("TipsForm", "collecttips");
		} else {
			ScreenManager.createScreen("JiaoXueForm", "jiaoxue");
		}
	}
}
