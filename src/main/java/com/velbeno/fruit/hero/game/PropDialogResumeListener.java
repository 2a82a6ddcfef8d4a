/*
 * Runs when PropDialog2's slide-out timeline calls back: depending on GameConfig.gameState (0, 1
 * or 2) it sets that mode's form to state 1 and, for 0 and 2, clears the flag that show() raised.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.velbeno.fruit.hero.GameConfig;

final class PropDialogResumeListener implements TweenCallback {
	final PropDialog2 dialog;

	PropDialogResumeListener(PropDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> event) {
		switch (GameConfig.gameState) {
		case 0:
			GameForm.changeState((byte) 1);
			GameForm.bonusActive = false;
			break;
		case 1:
			SurvivalForm.setState((byte) 1);
			break;
		case 2:
			CollectForm.setState((byte) 1);
			CollectForm.propDialogOpen = false;
			break;
		default:
			break;
		}
	}

}
