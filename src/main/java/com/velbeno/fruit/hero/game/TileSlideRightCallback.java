/*
 * Second link of the shake chain: it moves the sprite 5 px right over 0.05 s, from x-5 back to its
 * pre-shake x, and chains TileSlideBackCallback.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.Engine;

final class TileSlideRightCallback implements TweenCallback {
    final TileSlideLeftCallback owner;
    final boolean[] doneFlag;
    TileSlideRightCallback(TileSlideLeftCallback owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        // The finished step's flag is set first. owner.owner is the Tile, and the target is taken
        // from its sprite's x when this runs.
        doneFlag[0] = true;
        boolean[] done = new boolean[1];
        Timeline timeline = Timeline.createSequence().beginParallel();
        timeline.push(Tween.to(owner.owner.sprite, 0, 0.05f)
                .target(owner.owner.sprite.x + 5, owner.owner.sprite.y));
        timeline = timeline.end();
        timeline.start(Engine.tweenManager);
        timeline.setCallback(new TileSlideBackCallback(this, done));
        GameManager.tweens.addElement(timeline);
        done[0] = false;
        GameManager.tweenDone.addElement(done);
    }
}
