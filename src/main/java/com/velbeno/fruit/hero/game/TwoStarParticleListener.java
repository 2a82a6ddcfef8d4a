/*
 * Disposes the score particle node started by TwoStarRecordListener when its particle animation
 * signals; returns false.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;

final class TwoStarParticleListener implements ActorListener {
	final TwoStarRecordListener owner;

	TwoStarParticleListener(TwoStarRecordListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		this.owner.owner.owner.scoreParticleLabel.dispose();
		return false;
	}
}
