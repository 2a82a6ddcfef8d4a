package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.Engine;

/**
 * Fourth step of the shake. From x0 it moves −5, so the tile ends at x0−5.
 */
final class TileSlideBackCallback implements TweenCallback {
    final TileSlideRightCallback owner;
    final boolean[] doneFlag;
    TileSlideBackCallback(TileSlideRightCallback owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        doneFlag[0] = true;
        // This flag is added right after the tween, keeping the two lists aligned by index.
        boolean[] df6 = new boolean[1];
        Timeline s4 = Timeline.createSequence().beginParallel();
        // Takes 0.05 s, which completes the 0.25 s shake.
        s4.push(Tween.to(owner.owner.owner.sprite, 0, 0.05f)
                .target(owner.owner.owner.sprite.x - 5, owner.owner.owner.sprite.y));
        s4 = s4.end();
        s4.start(Engine.tweenManager);
        s4.setCallback(new TileLandCallback(this, df6));
        GameManager.tweens.addElement(s4);
        df6[0] = false;
        GameManager.tweenDone.addElement(df6);
    }
}
