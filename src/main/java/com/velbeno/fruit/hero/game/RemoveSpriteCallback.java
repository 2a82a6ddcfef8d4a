/*
 * Completion handler for a DisappearingSprite fade: it removes the sprite from
 * GameManager.animations.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

final class RemoveSpriteCallback implements TweenCallback {
    final DisappearingSprite owner;
    RemoveSpriteCallback(DisappearingSprite owner) { this.owner = owner; }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        GameManager.animations.removeElement(owner.sprite);
    }
}
