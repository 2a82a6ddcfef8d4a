/*
 * UI action that opens the stage select screen and returns true. The stored owner is not read by
 * perform.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.ui.Action;
import com.velbeno.fruit.hero.game.StageSelectScreen;

final class ChangeFormTask implements Action {
	ChangeFormTask(GameState owner) {
		this.owner = owner;
	}

	@Override
	public final boolean perform() {
		StageSelectScreen.open();
		return true;
	}

	final GameState owner;
}
