/*
 * Tween callback, attached by SpinStepTask to its 0.5 fade, that plays rolling.ogg and then
 * rollingend.ogg with the extra false argument, back to back in the same call.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.audio.SoundPlayer;

final class RollingSoundListener implements TweenCallback {
	final SpinStepTask parent;

	RollingSoundListener(SpinStepTask parent) {
		this.parent = parent;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> src) {
		SoundPlayer.play("rolling.ogg");
		SoundPlayer.play("rollingend.ogg", false);
	}
}
