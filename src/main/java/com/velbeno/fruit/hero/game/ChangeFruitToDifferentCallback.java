/*
 * Counts finished tweens in game.movedCount until it reaches game.fruitCount, then gives the
 * eligible tiles new kinds from pickRandomFruit in shuffled pairs and tweens each movable tile
 * back to its start position. Each move gets a ChangeFruitToDifferentFinishCallback, which counts
 * again against a recomputed fruitCount, so the two classes share those counters in turn. Every
 * move and its done flag are appended to GameManager.tweens and GameManager.tweenDone at matching
 * indexes. When no tile can move, the bonus state is cleared here at once.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Like ChangeFruitToSameCallback but deals with pickRandomFruit and ends by clearing bonus state
 * instead of the board.
 */
final class ChangeFruitToDifferentCallback implements TweenCallback {

	final GameManager game;
	/**
	 * One-element done flag shared with whoever registered this callback; setting it true marks
	 * this tween finished.
	 */
	final boolean[] flags;

	ChangeFruitToDifferentCallback(GameManager game, boolean[] flags) {
		this.game = game;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		game.movedCount++;
		// Only the call that makes the counts equal does the work: with fruitCount 6, calls one to
		// five only count and the sixth re-deals.
		if (game.movedCount == game.fruitCount) {
			System.out.println("run changeFruitToDifferent in GameManager: :currentFruitCount = " + game.movedCount + " == fruitCount = " + game.fruitCount);
			int levelFruitNum = 0;
			int i;
			for (i = 0; i < GameManager.fruits.size(); i++) {
				Tile tile = (Tile)GameManager.fruits.elementAt(i);
				
				// Eligible means kind is neither 16 nor 21, state is 0 and the kind is not
				// blocked; the assignment loop below uses the same test, so the two must stay
				// identical or the count and the tiles filled will differ.
				if ((tile.kind != 16) && (tile.kind != 21) && (tile.state == 0) && !game.isBlockedKind(tile.kind))
					levelFruitNum++;
			}
			// An odd count cannot be split into pairs, so it is only logged and the kinds are left
			// unchanged.
			if (levelFruitNum % 2 != 0) {
				Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum);
			}
			if (levelFruitNum % 2 == 0) {
				// fill the kinds in mirrored pairs, then shuffle them
				byte arr[] = new byte[levelFruitNum];
				// Mirrored filling makes each kind appear an even number of times: with 6 tiles,
				// arr[0]=arr[5], arr[1]=arr[4], arr[2]=arr[3].
				for (i = 0; i < levelFruitNum / 2; i++) {
					arr[i] = GameManager.pickRandomFruit();
					arr[levelFruitNum - 1 - i] = arr[i];
				}
				// Swapping only reorders the array, so the pairing survives; positions or kinds
				// that are equal make that pass a no-op. With 0 tiles the loop does not run, so
				// nextInt(0) is never called.
				for (i = 0; i < levelFruitNum / 2; i++) {
					int num1 = GameManager.random.nextInt(levelFruitNum);
					int num2 = GameManager.random.nextInt(levelFruitNum);
					if ((num1 != num2) && (arr[num1] != arr[num2])) {
						byte temp = arr[num1];
						arr[num1] = arr[num2];
						arr[num2] = temp;
					}
				}
				int j = 0;
				// Kinds are handed out in the order of GameManager.fruits, and j stops at
				// levelFruitNum.
				for (i = 0; i < GameManager.fruits.size() && j < levelFruitNum; i++) {
					Tile tile = (Tile)GameManager.fruits.elementAt(i);
					
					if ((tile.kind != 16) && (tile.kind != 21) && (tile.state == 0) && !game.isBlockedKind(tile.kind)) {
						tile.setKind(arr[j]);
						j++;
					}
				}
				// Consistency check only: every slot of arr should have been used and in an even
				// count.
				if ((j % 2 != 0) || (j != levelFruitNum))
					Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum + ", j = " + j);
			}
			game.movedCount = 0;
			// The move phase counts against the active fruits, not against the number of finished
			// tweens counted above.
			game.fruitCount = GameManager.countActiveFruits();
			if (game.fruitCount > 0) {
				System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = " + game.fruitCount);
				int currentFruitCount = 0;
				for (int i2 = 0; i2 < GameManager.fruits.size(); i2++) {
					Tile tile = (Tile)GameManager.fruits.elementAt(i2);
					
					// Tiles in state 1, 3 or -1, or without a sprite, get no move;
					// currentFruitCount counts the ones that do.
					if ((tile.state != 1) && (tile.state != 3) && (tile.state != -1) && (tile.sprite != null)) {
						// Counts tiles given a move; each one's callback later increments
						// movedCount.
						currentFruitCount++;
						// A fresh flag per move, so each entry of tweenDone tracks only its own
						// tween.
						final boolean[] flags = new boolean[1];
						Tween moveTween;
						try {
							moveTween = TweenHelper.moveTo(tile.sprite, tile.startX, tile.startY, 0.5F).setCallback(new ChangeFruitToDifferentFinishCallback(this, flags));
						} catch (Exception e) {
							flags[0] = true;
							game.movedCount++;
							if (game.movedCount == game.fruitCount) {
								for (int j2 = 0; j2 < GameManager.fruits.size(); j2++) {
									Tile other = (Tile)GameManager.fruits.elementAt(j2);
									if ((other.state == 0) || (other.state == 2))
										other.sprite.setPosition(other.startX, other.startY);
								}
								game.disableControls();
								GameManager.phase = 0;
								for (int j2 = 0; j2 < GameManager.fruitSlots.length; j2++) {
									if (GameManager.fruitSlots[j2] != null)
										GameManager.fruitSlots[j2].previousEffect = null;
									GameManager.fruitSlots[j2] = null;
								}
								GameManager.chainCount = -1;
								GameManager.active = true;
								GameManager.bonusDone = false;
								moveTween = null;
								TimerManager.start();
							} else {
								moveTween = null;
							}
						}
						// A null is stored for a failed move so that tweens and tweenDone keep
						// matching indexes.
						GameManager.tweens.addElement(moveTween);
						// The flag stays false while the tween runs; the finish callback sets it
						// true.
						flags[0] = moveTween == null; // a move that never started is done
						GameManager.tweenDone.addElement(flags);
					}
				}
				// No tile was given a move, so no finish callback will fire; the bonus state is
				// reset here instead.
				if (currentFruitCount == 0) {
					System.out.println("run changeFruitToDifferent in GameManager: 5:fruitCount = 0");
					game.disableControls();
					GameManager.phase = 0;
					for (int j2 = 0; j2 < GameManager.fruitSlots.length; j2++)
						GameManager.fruitSlots[j2] = null;
					GameManager.chainCount = -1;
					GameManager.active = true;
					GameManager.bonusDone = false;
				}
			} else {
				// No active fruits remain, so the same reset runs without starting any move.
				System.out.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
				game.disableControls();
				GameManager.phase = 0;
				for (int j = 0; j < GameManager.fruitSlots.length; j++)
					GameManager.fruitSlots[j] = null;
				GameManager.chainCount = -1;
				GameManager.active = true;
				GameManager.bonusDone = false;
			}
		}
	}
}
