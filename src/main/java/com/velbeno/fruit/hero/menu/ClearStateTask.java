/*
 * UI action whose perform resets engine state through Engine.clearState and returns true. The
 * owner reference is kept but not read.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Action;

final class ClearStateTask implements Action {
	final GameState owner;

	ClearStateTask(GameState owner) {
		this.owner = owner;
	}

	@Override
	public final boolean perform() {
		Engine.clearState();
		return true;
	}
}
