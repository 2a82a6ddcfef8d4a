package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.a_2;

/**
 * Final stage of the combo chain. It takes no action when called.
 */
final class ComboEndCallback implements TweenCallback {
    final ComboFadeCallback owner;
    ComboEndCallback(ComboFadeCallback owner) { this.owner = owner; }

    @Override
    public final void a(a_2 event) {
    }
}
