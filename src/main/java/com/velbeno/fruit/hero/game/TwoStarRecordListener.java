/*
 * Last link of the two-star chain, run when starLabels[1]'s animation signals. It shows the score
 * particle node and plays its animation, then compares this run with the stored record.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.ui.Animation;

final class TwoStarRecordListener implements ActorListener {
	final TwoStarListener owner;

	TwoStarRecordListener(TwoStarListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		this.owner.owner.scoreParticleLabel.setVisible(true);
		this.owner.owner.scoreParticleLabel.setAnimation(Animation.load("Particle", 8));
		this.owner.owner.scoreParticleLabel.setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });
		this.owner.owner.scoreParticleLabel.setListener(new TwoStarParticleListener(this));

		// Logs this run's score and the stored record at error level under the tag "tag".
		Log.e("tag", "本关得分" + GameManager.elapsedTime + "历史记录" + GameSettings.collectionRecords[GameManager.level][2]);
		// Only a strictly higher value shows the new-record label and is saved with
		// setCollectValue; a tie hides the label.
		if (GameManager.elapsedTime > GameSettings.collectionRecords[GameManager.level][2]) {
			this.owner.owner.newRecordLabel.setVisible(true);
			this.owner.owner.newRecordLabel.setAnimation(Animation.load("ui1", 103));
			this.owner.owner.newRecordLabel.setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });

			GameSettings.setCollectValue((short) GameManager.level, (int) GameManager.elapsedTime);
		} else {
			this.owner.owner.newRecordLabel.setVisible(false);
		}

		return true;
	}
}
