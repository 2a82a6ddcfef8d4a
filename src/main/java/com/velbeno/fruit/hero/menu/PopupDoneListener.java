package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class PopupDoneListener implements k {
    final PopupScaleListener parent;

    PopupDoneListener(PopupScaleListener parent) {
        this.parent = parent;
    }

    @Override
    public final void a(a_2 src) {
        // The bonus uses the spin index; the message box then appears at (250, 450).
        GameState.spawnBonus(parent.count);
	parent.parent.owner.messageBox.setPosition(250F, 450F);
	parent.parent.owner.messageBox.setVisible(true);
	if (GameState.hintButton.isWaiting())
	    GameState.hintButton.setActive(true);
    }
}
