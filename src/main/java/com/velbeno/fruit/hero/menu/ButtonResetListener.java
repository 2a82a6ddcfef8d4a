/*
 * Timer callback that asks the owning state to restore the menu buttons under the target node.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.timer.TimerCallback;

final class ButtonResetListener implements TimerCallback {
	final GameState owner;
	final Node target;

	ButtonResetListener(GameState owner, Node target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onFire(short type, int value) {
		// If restoreButtons throws, the catch makes the panel and the five named child nodes
		// visible directly. The timer's type and value arguments are not read.
		try {
			owner.restoreButtons(target);
		} catch (Exception e) {
			owner.panel.setVisible(true);
			target.findChild("position_btn1").setVisible(true);
			target.findChild("position_btn00").setVisible(true);
			target.findChild("position_btn01").setVisible(true);
			target.findChild("rank").setVisible(true);
			target.findChild("setting").setVisible(true);
		}
	}
}
