package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.effect.ScaleEffect;

final class ScaleCallback implements k {

	final PulseEffect parent;

	ScaleCallback(PulseEffect parent) {
		this.parent = parent;
	}

	@Override
	public final void a(a_2 source) {
		// Starts a further ScaleEffect on the owning PulseEffect's sprite, using its pulseScale.
		ScaleEffect.run(parent.sprite, 1.0F, 1.0F, parent.pulseScale);
	}
}
