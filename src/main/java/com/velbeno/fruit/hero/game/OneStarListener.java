/*
 * Runs when starLabels[0]'s animation signals on a one-star result. It shows the score particle
 * node and plays its animation, then checks this run against the stored record.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.ui.Animation;

final class OneStarListener implements ActorListener {
	final ResultScreen owner;

	OneStarListener(ResultScreen owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		this.owner.scoreParticleLabel.setVisible(true);
		this.owner.scoreParticleLabel.setAnimation(Animation.load("Particle", 8));
		this.owner.scoreParticleLabel.setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });
		// The particle listener disposes this node when the particle animation signals it.
		this.owner.scoreParticleLabel.setListener(new OneStarParticleListener(this));

		// Only a strictly higher value counts: with a stored record of 3000, an elapsedTime of
		// 3000 keeps the label hidden and saves nothing.
		if (GameManager.elapsedTime > GameSettings.collectionRecords[GameManager.level][2]) {
			this.owner.newRecordLabel.setVisible(true);
			this.owner.newRecordLabel.setAnimation(Animation.load("ui1", 103));
			this.owner.newRecordLabel.setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });

			GameSettings.setCollectValue((short) GameManager.level, (int) GameManager.elapsedTime);
		} else {
			this.owner.newRecordLabel.setVisible(false);
		}

		return true;
	}
}
