package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.platform.SoundPlayer;

final class RollingSoundListener implements k {
	final SpinStepTask parent;

	RollingSoundListener(SpinStepTask parent) {
		this.parent = parent;
	}

	/**
	 * Plays rolling.ogg, then rollingend.ogg; only the second call passes false.
	 */
	@Override
	public final void a(a_2 src) {
		SoundPlayer.playSound("rolling.ogg");
		SoundPlayer.playSound("rollingend.ogg", false);
	}
}
