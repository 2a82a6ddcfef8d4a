/*
 * Counts the slide-home tweens queued by CollectShuffleCallback on the shared CollectForm counter.
 * At the target count it activates the game and starts the timer.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.velbeno.fruit.hero.timer.TimerManager;

final class StartGameCallback implements TweenCallback {
    final CollectShuffleCallback owner;
    final boolean[] doneFlag;
    StartGameCallback(CollectShuffleCallback owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        doneFlag[0] = true;
        owner.owner.animCount++;
        // The check uses ==, so play starts once: with pieceCount 12, only the twelfth completion
        // sets active and starts TimerManager.
        if (owner.owner.animCount == owner.owner.pieceCount) {
            GameManager.active = true;
            TimerManager.start();
        }
    }
}
