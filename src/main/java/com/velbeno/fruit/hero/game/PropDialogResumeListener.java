package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.velbeno.fruit.hero.GameConfig;

final class PropDialogResumeListener implements k {
	final PropDialog2 dialog;

	PropDialogResumeListener(PropDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(a_2 event) {
		// Puts the form back to state 1 and clears the open flag that show set.
		switch (GameConfig.gameState) {
		case 0:
			GameForm.setState((byte) 1);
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
