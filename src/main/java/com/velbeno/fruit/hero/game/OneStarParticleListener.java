/*
 * Disposes the result screen's score particle node when the particle animation started by
 * OneStarListener signals it; returns false.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;

final class OneStarParticleListener implements ActorListener {
	final OneStarListener owner;

	OneStarParticleListener(OneStarListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		this.owner.owner.scoreParticleLabel.dispose();
		return false;
	}
}
