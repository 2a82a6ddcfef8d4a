package com.velbeno.fruit.hero.game;

import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Timer callback that makes the attached sprite pulse. Each fire scales it to 1.1 about its centre
 * over pulseScale seconds, with a ScaleCallback chained.
 */
public final class PulseEffect implements TimerCallback {

	Node sprite = null;

	boolean pulsing = false;

	float pulseScale = 0;

	/**
	 * Shared by every instance, so attach on any instance cancels the timer started by any other;
	 * 0 means none is running.
	 */
	static short soundId = 0;

	public static void stopSound() {

		if (soundId != 0) {

			TimerManager.cancel(new short[] { soundId });
			soundId = 0;
		}
	}

	public final void reset() {
		pulseScale = 0.2f;
	}

	public final void attach(Node sprite) {
		this.sprite = sprite;


		stopSound();

		// After reset, 0.2 s gives a 400 ms period; before any reset, pulseScale is 0, so the
		// period and the tween length are both 0.
		int period = (int) (pulseScale * 1000 * 2);

		soundId = TimerManager.schedule(this, period, (byte) 2, 1);
	}

	@Override
	public final void onFire(short timerId, int repeatCounter) {

		// Fires from a timer other than the current one are ignored.
		if (soundId == timerId) {
			pulse();
		}
	}

	public final void pulse() {

		if (sprite != null) {

			// scale around the centre of the sprite
			sprite.setOrigin(sprite.width >> 1, sprite.height >> 1);

			TweenHelper.scaleTo(sprite, 1.1f, 1.1f, pulseScale).setCallback(new ScaleCallback(this));


		}
	}
}
