/*
 * Completion handler for the combo fade-out tween; its handler does nothing.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

final class ComboEndCallback implements TweenCallback {
    final ComboFadeCallback owner;
    ComboEndCallback(ComboFadeCallback owner) { this.owner = owner; }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
    }
}
