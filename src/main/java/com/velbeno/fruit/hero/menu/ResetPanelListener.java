/*
 * Tween callback that hides the owner's panel and then sets its ready flag. ReadyFlagListener,
 * unlike this one, leaves the panel alone.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ResetPanelListener implements TweenCallback {
    final GameState owner;

    ResetPanelListener(GameState owner) {
	this.owner = owner;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> src) {
	owner.panel.setVisible(false);
	owner.ready = true;
    }
}
