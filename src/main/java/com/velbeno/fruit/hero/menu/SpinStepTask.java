/*
 * UI action for one step of the prize wheel. Step 0 picks a segment, spins the wheel toward it,
 * hides the spin button and schedules the sound and popup callbacks. Any other step defers to the
 * owner with a smaller step.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Action;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.game.GameSettings;

final class SpinStepTask implements Action {
	final GameState owner;
	final int step;

	SpinStepTask(GameState gameState, int step) {
		this.owner = gameState;
		this.step = step;
	}

	@Override
	public final boolean perform() {
		int randomIndex;
		if (0 == step) {
			// A lottery ticket count divisible by 11 forces index 0. For example, 22 gives 0,
			// while 23 falls back to GameState.randomIndex().
			if (GameSettings.lotteryTicket % 11 == 0) {
				randomIndex = 0;
			} else {
				randomIndex = GameState.randomIndex();
			}
			GameState.wheel.drawable.setPlayMode((byte) 8, new short[]{(short) randomIndex});
			GameState.wheel.drawable.setSpeed(0.5F);
			// The fade runs on a new node that nothing else holds, so only its callback matters.
			// RollingSoundListener hangs on this 0.5 fade and PopupScaleListener on the 1.0 fade
			// below.
			TweenHelper.fadeTo(new Node(null),
					1.0F, 0.5F).setCallback(
					new RollingSoundListener(this));
			// The label gets half the index by integer division, so index 5 passes 2.
			GameState.prizeLabel.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4),
					Integer.valueOf(randomIndex / 2)});
			owner.spinButton.setVisible(false);
			TweenHelper.fadeTo(new Node(null),
					1.0F, 1.0F).setCallback(
					new PopupScaleListener(this, randomIndex));
		} else {
			// Nonzero steps count down through the owner; for example, step 2 calls
			// runSpinStep(1).
			owner.runSpinStep(step - 1);
		}
		return true;
	}
}
