/*
 * Completion callback for a move-back tween after a shuffle. It marks its done flag and bumps the
 * form's shared tileCounter. When the counter reaches remainingFruits it reactivates play and
 * restarts TimerManager.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;

import com.velbeno.fruit.hero.timer.TimerManager;

final class ShuffleEndCallback implements aurelienribon.tweenengine.TweenCallback {
	final ShuffleCallback parent;
	final boolean[] doneFlag;
	
	ShuffleEndCallback(ShuffleCallback parent, boolean[] done) {
		this.parent = parent;
		doneFlag = done;
	}
	
	@Override
	public final void onEvent(int type, BaseTween<?> event) {
		doneFlag[0] = true;
		
		parent.owner.tileCounter++;
		
		if ( parent.owner.tileCounter == parent.owner.remainingFruits ) {
			GameManager.active = true;
			TimerManager.start();
		}
	}
}
