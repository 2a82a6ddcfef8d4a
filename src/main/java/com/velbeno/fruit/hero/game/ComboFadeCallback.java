package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.a_2;

import com.garrilio.lib.tween.FadeTween;

/**
 * Second stage of the combo animation, started when the pop-in ends.
 */
final class ComboFadeCallback implements TweenCallback {
    final ComboEffect owner;
    ComboFadeCallback(ComboEffect owner) { this.owner = owner; }

    @Override
    public final void a(a_2 event) {
        // Fades to 0 over 0.5 s, then chains to ComboEndCallback.
        FadeTween.to(owner.sprite, 0.0f, 0.5f).a(new ComboEndCallback(this));
    }
}
