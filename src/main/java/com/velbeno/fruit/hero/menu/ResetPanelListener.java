package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class ResetPanelListener implements k {
    final GameState owner;

    ResetPanelListener(GameState owner) {
	this.owner = owner;
    }

    @Override
    public final void a(a_2 src) {
	// Hides the panel first, then marks the owner ready.
	owner.panel.setVisible(false);
	owner.ready = true;
    }
}
