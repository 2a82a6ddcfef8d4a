/*
 * Third link of the three-star chain: when starLabels[1]'s animation signals, plays the third-star
 * sound and animates starLabels[2], whose event 2 runs ThreeStarRecordListener.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.audio.SoundPlayer;

final class ThreeStarSoundListener implements ActorListener {
	final ThreeStarListener owner;

	ThreeStarSoundListener(ThreeStarListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent() {
		SoundPlayer.play("3star.ogg", false);

		this.owner.owner.starLabels[2].setAnimation(Animation.load("ui1", 73));
		this.owner.owner.starLabels[2].setProperty((byte) 3, new Object[] { (byte) 2, Integer.valueOf(1) });
		this.owner.owner.starLabels[2].setListener(2, new ThreeStarRecordListener(this));

		return true;
	}
}
