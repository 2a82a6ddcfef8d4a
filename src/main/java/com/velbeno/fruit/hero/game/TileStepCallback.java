/*
 * Completion handler for the Tile scale-in: it marks its flag and returns the tile to state 0, but
 * only if the tile is still in state 2.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

final class TileStepCallback implements TweenCallback {
    final Tile owner;
    final boolean[] doneFlag;
    TileStepCallback(Tile owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        doneFlag[0] = true;
        if (owner.state == 2) {
            owner.setState((byte) 0);
        }
    }
}
