package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.a_2;

/**
 * Completion callback for the fade started by DisappearingSprite.startDisappear().
 */
final class RemoveSpriteCallback implements TweenCallback {
    final DisappearingSprite owner;
    RemoveSpriteCallback(DisappearingSprite owner) { this.owner = owner; }

    @Override
    public final void a(a_2 event) {
        // Removes the sprite through its self reference.
        GameManager.animations.removeElement(owner.sprite);
    }
}
