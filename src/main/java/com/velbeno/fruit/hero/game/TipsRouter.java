/*
 * When a tween finishes, pushes one of two screens, chosen by the current level.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.screen.ScreenManager;

final class TipsRouter implements TweenCallback {
	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		// Level 4 and above push TipsForm. Level 3, for example, pushes JiaoXueForm.
		if (GameManager.level >= 4) {
			ScreenManager.push("TipsForm", "collecttips");
		} else {
			ScreenManager.push("JiaoXueForm", "jiaoxue");
		}
	}
}
