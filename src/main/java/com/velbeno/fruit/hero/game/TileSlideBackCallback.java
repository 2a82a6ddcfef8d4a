/*
 * Third link of the Tile shake chain: after the return to the start x, it moves the sprite 5 px
 * left over 0.05 s and chains TileLandCallback.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.Engine;

final class TileSlideBackCallback implements TweenCallback {
    final TileSlideRightCallback owner;
    final boolean[] doneFlag;
    TileSlideBackCallback(TileSlideRightCallback owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        // The finished step's flag is set before the next step is queued.
        doneFlag[0] = true;
        boolean[] done = new boolean[1];
        Timeline timeline = Timeline.createSequence().beginParallel();
        // The target is read from the sprite's current x, so it is relative to where the last
        // tween left the sprite. owner.owner.owner is the Tile.
        timeline.push(Tween.to(owner.owner.owner.sprite, 0, 0.05f)
                .target(owner.owner.owner.sprite.x - 5, owner.owner.owner.sprite.y));
        timeline = timeline.end();
        timeline.start(Engine.tweenManager);
        timeline.setCallback(new TileLandCallback(this, done));
        GameManager.tweens.addElement(timeline);
        done[0] = false;
        GameManager.tweenDone.addElement(done);
    }
}
