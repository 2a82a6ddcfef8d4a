/*
 * UI action that sets the node given at construction invisible and returns true. The owner is
 * stored but not read.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.ui.Action;
import com.garrilio.lib.ui.Node;

final class HideTargetTask implements Action {
	final GameState owner;
	final Node target;

	HideTargetTask(GameState owner, Node target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final boolean perform() {
		target.setVisible(false);
		return true;
	}
}
