/*
 * Last step of the prize popup. Once the gift's tween ends, it spawns the bonus for the wheel
 * index carried by PopupScaleListener, then places the message box at (250, 450) and shows it.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class PopupDoneListener implements TweenCallback {
    final PopupScaleListener parent;

    PopupDoneListener(PopupScaleListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> src) {
        GameState.spawnBonus(parent.count);
	parent.parent.owner.messageBox.setPosition(250F, 450F);
	parent.parent.owner.messageBox.setVisible(true);
	// The close button is made touchable only if it is already visible. A hidden one is left as it
	// is.
	if (GameState.closeButton.isVisible())
	    GameState.closeButton.setTouchable(true);
    }
}
