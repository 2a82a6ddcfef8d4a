package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.tween.TweenHelper;

/**
 * Node that starts a fade on request and removes itself from GameManager.animations when that
 * fade completes.
 */
public final class DisappearingSprite extends Node {

    // State
    /*
    0: Idle
    1: Disappearing
     */
    public byte state = 0;
    public byte fruitType = 0;
    /**
     * Holds this same instance, so RemoveSpriteCallback can reach the exact object that was added
     * to the list.
     */
    DisappearingSprite sprite = null;

    public DisappearingSprite(float x, float y, byte fruitType) {
        super(null);

        setAnimation(Animation.load("finger", 0));
        this.x = x;
        this.y = y;
        this.fruitType = fruitType;
        setProperty((byte) 3, new Object[]{(byte) 4, this.fruitType});
        sprite = this;
    }

    /**
     * Sets state to 1 before the switch so that the fade branch is the one taken.
     */
    public final void startDisappear() {
        state = 1;
        switch (state) {
            case 1:
                // When the fade finishes, the callback removes this sprite from the animation
                // list.
                TweenHelper.fadeTo(sprite, 0.0f, 1.0f).setCallback(new RemoveSpriteCallback(this));
                break;
        }
    }

}
