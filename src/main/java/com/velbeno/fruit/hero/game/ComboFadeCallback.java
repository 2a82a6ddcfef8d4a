/*
 * Runs when a ComboEffect's pop-in timeline ends, and starts a half-second fade of its sprite to
 * zero alpha, chained to ComboEndCallback.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.tween.TweenHelper;

final class ComboFadeCallback implements TweenCallback {
    final ComboEffect owner;
    ComboFadeCallback(ComboEffect owner) { this.owner = owner; }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        TweenHelper.fadeTo(owner.sprite, 0.0f, 0.5f).setCallback(new ComboEndCallback(this));
    }
}
