/*
 * Second link of the two-star chain: when starLabels[0]'s animation signals, plays the second-star
 * sound and animates starLabels[1], whose event 2 runs TwoStarRecordListener; starLabels[2] is
 * left unchanged.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.audio.SoundPlayer;

final class TwoStarListener implements ActorListener {
	final ResultScreen owner;

	TwoStarListener(ResultScreen owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		SoundPlayer.play("2star.ogg", false);

		this.owner.starLabels[1].setAnimation(Animation.load("ui1", 73));
		this.owner.starLabels[1].setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });
		this.owner.starLabels[1].setListener(2, new TwoStarRecordListener(this));

		return true;
	}
}
