/*
 * Last link of the shake chain: it marks its step done and puts the Tile, reached through three
 * owner hops, into state 1, which starts the fade-out.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

final class TileLandCallback implements TweenCallback {
    final TileSlideBackCallback owner;
    final boolean[] doneFlag;
    TileLandCallback(TileSlideBackCallback owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        doneFlag[0] = true;
        owner.owner.owner.owner.setState((byte) 1);
    }
}
