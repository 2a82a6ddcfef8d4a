/*
 * Counts finished tweens in game.movedCount; when the count reaches fruitCount, the eligible tiles
 * get new kinds from pickFruitWeighted in shuffled pairs, and every movable tile is tweened back
 * to its start. Each move's ChangeFruitToSameFinishCallback counts against a recomputed
 * fruitCount, then clears the board and reschedules the change-fruit timer. Moves and their done
 * flags are appended in step to GameManager.tweens and tweenDone.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * Each call adds to movedCount; only the call reaching exactly fruitCount re-deals kinds and sends
 * tiles home.
 */
final class ChangeFruitToSameCallback implements TweenCallback {

	final GameManager game;
	/**
	 * Done flag of the tween that fired this callback, shared with the code that registered it.
	 */
	final boolean[] flags;

	ChangeFruitToSameCallback(GameManager game, boolean[] flags) {
		this.game = game;
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		game.movedCount++;
		// With fruitCount 5, calls one to four only count and set their flag; the fifth proceeds.
		if (game.movedCount == game.fruitCount) {
			int levelFruitNum = 0;
			int i;
			for (i = 0; i < GameManager.fruits.size(); i++) {
				Tile tile = (Tile)GameManager.fruits.elementAt(i);
				
				// This test must match the one in the assignment loop below, or the count and the
				// tiles filled will differ.
				if ((tile.kind != 16) && (tile.kind != 21) && (tile.state == 0) && !game.isBlockedKind(tile.kind))
					levelFruitNum++;
			}
			// An odd count is skipped silently and the kinds stay as they were.
			if (levelFruitNum % 2 == 0) {
				// fill the kinds in mirrored pairs, then shuffle them
				byte arr[] = new byte[levelFruitNum];
				// Mirrored filling: with 4 tiles, arr[0]=arr[3] and arr[1]=arr[2], so every kind
				// comes in pairs.
				for (i = 0; i < levelFruitNum / 2; i++) {
					arr[i] = GameManager.pickFruitWeighted();
					arr[levelFruitNum - 1 - i] = arr[i];
				}
				// Random swaps reorder the array but keep the pairs; equal positions or kinds make
				// that pass a no-op.
				for (i = 0; i < levelFruitNum / 2; i++) {
					int num1 = GameManager.random.nextInt(levelFruitNum);
					int num2 = GameManager.random.nextInt(levelFruitNum);
					if ((num1 != num2) && (arr[num1] != arr[num2])) {
						byte temp = arr[num1];
						arr[num1] = arr[num2];
						arr[num2] = temp;
					}
				}
				int count = 0;
				for (i = 0; i < GameManager.fruits.size() && count < levelFruitNum; i++) {
					Tile tile = (Tile)GameManager.fruits.elementAt(i);
					
					if ((tile.kind != 16) && (tile.kind != 21) && (tile.state == 0) && !game.isBlockedKind(tile.kind)) {
						tile.setKind(arr[count]);
						count++;
					}
				}
			}
			// Reset for the move phase; each move callback increments movedCount again.
			game.movedCount = 0;
			game.fruitCount = GameManager.countActiveFruits();
			if (game.fruitCount > 0) {
				System.out.println("run changeFruitToSame in GameManager: 2:fruitCount = " + game.fruitCount);
				for (int i2 = 0; i2 < GameManager.fruits.size(); i2++) {
					Tile tile = (Tile)GameManager.fruits.elementAt(i2);
					
					// Only tiles outside states 1, 3 and -1 that have a sprite are moved.
					if ((tile.state != 1) && (tile.state != 3) && (tile.state != -1) && (tile.sprite != null)) {
						// previousEffect is cleared before the move, so the tile returns home
						// without its old effect.
						tile.previousEffect = null;
						final boolean[] flags = new boolean[1];
						Tween moveTween;
						try {
							// Returns the sprite to startX, startY; the finish callback gets this
							// and the flag.
							moveTween = TweenHelper.moveTo(tile.sprite, tile.startX, tile.startY, 0.5F).setCallback(new ChangeFruitToSameFinishCallback(this, flags));
						} catch (Exception e) {
							// A failed tween counts as finished at once; if it was the last, tiles
							// in state 0 or 2 snap home and the finish steps run here, plus a
							// shake sound.
							flags[0] = true;
							game.movedCount++;
							if (game.movedCount == game.fruitCount) {
								for (int j = 0; j < GameManager.fruits.size(); j++) {
									Tile other = (Tile)GameManager.fruits.elementAt(j);
									if ((other.state == 0) || (other.state == 2))
										other.sprite.setPosition(other.startX, other.startY);
								}
								SoundPlayer.play("yx_shake.ogg", false);
								game.clearBoard();
								// Zero means no timer is scheduled; any old id is cancelled so
								// only the new schedule remains.
								if (GameManager.changeFruitTimerId != 0) {
									TimerManager.cancel(new short[] { GameManager.changeFruitTimerId });
									GameManager.changeFruitTimerId = 0;
								}
								GameManager.changeFruitTimerId = TimerManager.schedule(GameManager.instance, GameManager.timeBase, (byte)1, 1);
								GameManager.phase = 0;
								for (int j = 0; j < GameManager.fruitSlots.length; j++) {
									if (GameManager.fruitSlots[j] != null)
										GameManager.fruitSlots[j].previousEffect = null;
									GameManager.fruitSlots[j] = null;
								}
								GameManager.active = true;
								moveTween = null;
								TimerManager.start();
							} else {
								moveTween = null;
							}
						}
						// A null is stored for a failed move to keep tweens and tweenDone
						// index-aligned.
						GameManager.tweens.addElement(moveTween);
						flags[0] = moveTween == null; // a move that never started is done
						GameManager.tweenDone.addElement(flags);
					}
				}
			} else {
				// nothing is left to move, so the phase ends here
				GameManager.phase = 0;
				for (int j = 0; j < GameManager.fruitSlots.length; j++)
					GameManager.fruitSlots[j] = null;
				GameManager.active = true;
			}
		}
	}
}
