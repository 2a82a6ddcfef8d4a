/*
 * Runs when PropDialog's slide-out ends: it stamps GameManager.bonusTime with
 * SystemClock.elapsedRealtime, then by GameConfig.gameState returns GameForm, CollectForm or
 * SurvivalForm to state 1. For the last two it also clears the open flag that show set.
 */
package com.velbeno.fruit.hero.game;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.velbeno.fruit.hero.GameConfig;

final class PropDialogCloseCallback implements TweenCallback {

	final PropDialog owner;

	PropDialogCloseCallback(PropDialog src) {
		owner = src;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		GameManager.bonusTime = SystemClock.elapsedRealtime();

		switch (GameConfig.gameState) {
			case 0 : 
				GameForm.changeState((byte) 1);
				break;

			case 2 : 
				CollectForm.setState((byte) 1);
				CollectForm.giftDialogOpen = false;
				break;

			case 1 :
				SurvivalForm.setState((byte) 1);
				SurvivalForm.giftOpen = false;
				break;
		}
	}

}
