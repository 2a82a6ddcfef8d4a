/*
 * First callback after the +5 step that Tile.setState(3) starts: it moves 10 px left over 0.1 s,
 * twice the distance and time of the other steps. The sprite therefore swings from x+5 past its
 * start to x-5.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.Engine;

final class TileSlideLeftCallback implements TweenCallback {
    final Tile owner;
    final boolean[] doneFlag;
    TileSlideLeftCallback(Tile owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        // Marks the finished step before queuing the next. The new flag starts false and goes into
        // tweenDone in the same step as the timeline goes into tweens.
        doneFlag[0] = true;
        boolean[] done = new boolean[1];
        Timeline timeline = Timeline.createSequence().beginParallel();
        timeline.push(Tween.to(owner.sprite, 0, 0.1f).target(owner.sprite.x - 10, owner.sprite.y));
        timeline = timeline.end();
        timeline.start(Engine.tweenManager);
        timeline.setCallback(new TileSlideRightCallback(this, done));
        GameManager.tweens.addElement(timeline);
        done[0] = false;
        GameManager.tweenDone.addElement(done);
    }
}
