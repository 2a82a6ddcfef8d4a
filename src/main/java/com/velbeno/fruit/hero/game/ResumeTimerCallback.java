/*
 * Tween completion handler for a CollectForm's prop display.
 */
package com.velbeno.fruit.hero.game;

import android.os.SystemClock;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

final class ResumeTimerCallback implements TweenCallback {
    final CollectForm owner;
    ResumeTimerCallback(CollectForm owner) { this.owner = owner; }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        // Hide the prop label and restart the bonus clock
        owner.propLabel.setVisible(false);
        // elapsedRealtime counts milliseconds since boot, including sleep, so the new start is not
        // affected by wall-clock changes.
        GameManager.bonusTime = SystemClock.elapsedRealtime();
    }
}
