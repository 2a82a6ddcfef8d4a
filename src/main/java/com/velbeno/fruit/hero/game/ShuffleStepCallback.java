/*
 * Runs as each movable tile's first shuffle tween ends. Once every tile has reported, it swaps
 * fruit kinds, either with a fixed swap on level 1 before the hint has been seen or with random
 * swaps otherwise. It then resets the counter and tweens every eligible tile back to its home
 * position with a ShuffleDoneCallback, which finishes the shuffle. Both phases count on the form's
 * settledCount and movableCount.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Animation;

final class ShuffleStepCallback implements TweenCallback {

	final GameForm form;
	final boolean[] doneFlag;

	ShuffleStepCallback(GameForm form, boolean doneFlag[]) {

		this.form = form;
		this.doneFlag = doneFlag;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {

		doneFlag[0] = true;

		form.settledCount++;

		// Earlier callbacks only count; the callback that completes the count does all of the
		// swapping.
		if (form.settledCount == form.movableCount) {

			// first level before the hint was seen: fixed swap instead of a random shuffle
			if ((GameManager.level == 1)
					&& !GameSettings.showHints[1]) {
				
				// Needs at least three fruits; the tiles at positions 0 and 2 exchange kind and
				// action.
				Tile s1 = (Tile) GameManager.fruits
						.elementAt(0);
				Tile s2 = (Tile) GameManager.fruits
						.elementAt(2);
				byte kind = s1.kind;
				byte action = s1.action;
				s1.kind = s2.kind;
				s1.action = s2.action;
				s2.kind = kind;
				s2.action = action;
				
				// Each sprite reloads its "shuiguo" animation for the new kind so the picture
				// matches the swapped data.
				s1.sprite.setAnimation(Animation.load("shuiguo",
						(short) (s1.kind)));
				s1.sprite.setProperty((byte) 3, new Object[] {
						(byte) 4, 0});
				
				s2.sprite.setAnimation(Animation.load("shuiguo",
						(short) (s2.kind)));
				s2.sprite.setProperty((byte) 3, new Object[] {
						(byte) 4, 0});
			}else {
				synchronized (GameManager.fruits) {
					// Makes size/4 attempts, e.g. 6 for 24 fruits. Attempts that draw the same
					// index twice or fail the checks below swap nothing, so fewer swaps can
					// happen.
					for (int i = 0; i < GameManager.fruits.size() / 4; i++) {

						byte[] numbers = GameManager
								.randomBytes(GameManager.fruits.size() - 1, 2);

						byte n1 = numbers[0];
						byte n2 = numbers[1];

						if (n1 != n2) {

							Tile s1 = (Tile) GameManager.fruits
									.elementAt(n1);
							Tile s2 = (Tile) GameManager.fruits
									.elementAt(n2);
							// Only two distinct idle tiles (state 0) of different kinds are
							// swapped, since swapping equal kinds would change nothing.
							if (n1 < GameManager.fruits.size()
									&& n2 < GameManager.fruits.size()
									&& !s1.equals(s2)
									&& s1.state == 0
									&& s2.state == 0
									&& s1.kind != s2.kind) {
								System.out.println("run refresh in GameForm: changeAction");
								byte kind = s1.kind;
								byte action = s1.action;
								s1.kind = s2.kind;
								s1.action = s2.action;
								s2.kind = kind;
								s2.action = action;
								s1.sprite.setAnimation(Animation.load("shuiguo",
										(short) (s1.kind)));
								s1.sprite.setProperty((byte) 3, new Object[] {
										(byte) 4, 0});
								
								s2.sprite.setAnimation(Animation.load("shuiguo",
										(short) (s2.kind)));
								s2.sprite.setProperty((byte) 3, new Object[] {
										(byte) 4, 0});
								s1.setAction(s1.action);
								s2.setAction(s2.action);
							}
						}
					}
				}
			}
			// The counter is reset and movableCount recomputed for the return phase, which
			// ShuffleDoneCallback counts on the same form fields.
			form.settledCount = 0;
			form.movableCount = GameManager.countActiveFruits();

			for (int i = 0; i < GameManager.fruits.size(); i++) {

				Tile s1 = (Tile) GameManager.fruits
						.elementAt(i);

				// Tiles in states 1, 3 and -1 are not moved. The number of tweens started here
				// must equal countActiveFruits, or the done callback never sees equality.
				if (s1.state != 1
						&& s1.state != 3
						&& s1.state != -1) {

					boolean flag[] = new boolean[1];

					Tween tw = TweenHelper.moveTo(s1.sprite, s1.homeX,
							s1.homeY, 0.5f).setCallback(new ShuffleDoneCallback(this, flag));

					// Each tween and its done flag are appended together to GameManager's lists.
					GameManager.tweens.addElement(tw);
					flag[0] = false;

					GameManager.tweenDone.addElement(flag);
				}
			}

		}
	}
}
