package com.velbeno.fruit.hero.game;

import android.util.Log;

import aurelienribon.tweenengine.Tween;
import com.garrilio.lib.Engine;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.Random;
import java.util.Vector;

/**
 * Game-wide board state lives in static fields. Timer ids returned by TimerManager2.schedule are
 * held in fields where 0 means no timer, so each id is cancelled before it is replaced.
 */
public final class GameManager implements TimerCallback {

	public static volatile Vector fruits = new Vector();
	public static Vector activeSprites = new Vector();
	public static GameManager instance;
	public static int[][] boardLayout;

	static Random random;
	public static Vector tweens;
	public static Vector tweenDone;
	public static boolean active;
	public static Tile[] fruitSlots;
	static byte phase;
	static byte fillSeed;
	static boolean bonusDone;
	public static short bonusValue;
	short lastKind;
	boolean canMatch;
	public long chainTimeout;
	int fruitCount;
	int failCount;
	public static final int[] columnOffsets;
	public static short[] columnPositions;
	public static short[] rowPositions;
	public static int bombItem;
	public static int timeBase;
	public static int frameACounter;
	public static boolean boardLocked;
	public static short bonusFruitType;
	static short bonusFruit;
	static short extraItem;

	public static int timeLeft;
	public static int counter;
	public static int level;

	static short firstType;
	static short fruitB;
	static short bonusItemB;

	public int[] chainTypes;
	
	private static byte[] bufferData;

	
	/**
	 * Returns true as soon as one pair of same-kind tiles can be joined. Tiles in state 1, 3 or -1
	 * are skipped. Cell pitch is 63 horizontally and 62 vertically, so columnPositions needs at
	 * least 7 entries and rowPositions at least 10.
	 */
	public final boolean hasMatchingPair() {
		for (int i = 0; i < fruits.size() - 1; i++) {
			Tile tileA = (Tile) fruits.elementAt(i);
			if (tileA.state == 1 || tileA.state == 3 || tileA.state == -1)
				continue;
			
			for (int j = i + 1; j < fruits.size(); j++) {
				
				Tile tileB = (Tile) fruits.elementAt(j);
				
				if (tileB.state == 1)
					continue;
				if (tileB.kind != tileA.kind)
					continue;
				if (tileB.state == 3 || tileA.state == -1)
					continue;
				
				short ax = tileA.startX;
				short ay = tileA.startY;
				short bx = tileB.startX;
				short by = tileB.startY;
				boolean reachable = false;
				
				if (ax == bx) {
					// Vertically adjacent tiles (y differs by exactly 62) always count as
					// reachable.
					if ((ay + 62 != by) && (ay - 62 != by)) {
						if (checkReachable(ax, ay, by, 1, false, false)) {
							reachable = true;
						} else {
							// A pair in the first or last column can be joined by a path running
							// outside the board.
							if (ax == columnPositions[0] || ax == columnPositions[6]) {
								canMatch = true;
							} else {
								// detour through a column on the left
								short midX = probeColumnBlock(ax, bx, ay, by, 1, true, false);
								boolean leftOk = false;
								// A probe result equal to ax is treated as "no detour column
								// found".
								if (midX != ax && (midX == columnPositions[0]
										|| checkReachable(midX, ay, by, 2, false, false))) {
									short edgeX = probeColumnBlock(midX, bx, by, by, 2, false, false);
									// The probe along row by must stop exactly one pitch (63) left
									// of the target column, or the path does not reach the second
									// tile.
									leftOk = edgeX + 63 == ax;
								}
								// Try the right-hand detour only when the left one fails.
								if (midX == ax || midX != columnPositions[0]
										&& !checkReachable(midX, ay, by, 2, false, false) || !leftOk) {
									// detour through a column on the right
									midX = probeColumnBlock(ax, bx, ay, by, 2, true, false);
									if (midX == ax) {
										canMatch = false;
									} else if (midX == columnPositions[6]
											|| checkReachable(midX, ay, by, 2, false, false)) {
										short edgeX = probeColumnBlock(midX, bx, by, by, 1, false, false);
										if (edgeX - 63 == ax) {
											canMatch = true;
										} else {
											canMatch = false;
										}
									} else {
										canMatch = false;
									}
								} else {
									canMatch = true;
								}
							}
							// canMatch is a field reused as scratch space, so after the call it
							// holds the result for the last pair that reached a detour check.
							reachable = canMatch;
						}
					} else {
						reachable = true;
					}
				} else if (ay == by) {
					// Horizontally adjacent tiles (x differs by exactly 63) always count as
					// reachable.
					if ((ax + 63 != bx) && (ax - 63 != bx)) {
						if (canReach(ax, bx, ay, 1, false, false)) {
							reachable = true;
						} else {
							// A pair in the top or bottom row can be joined by a path running
							// outside the board.
							if (ay == rowPositions[0] || ay == rowPositions[9]) {
								canMatch = true;
							} else {
								// detour through a row above
								short midY = probeLine(ax, bx, ay, by, 1, true, false);
								boolean upOk = false;
								if (midY != ay && (midY == rowPositions[0]
										|| canReach(ax, bx, midY, 2, false, false))) {
									short edgeY = probeLine(bx, bx, midY, by, 2, false, false);
									upOk = edgeY + 62 == ay;
								}
								if (midY == ay || midY != rowPositions[0]
										&& !canReach(ax, bx, midY, 2, false, false) || !upOk) {
									// detour through a row below
									midY = probeLine(ax, bx, ay, by, 2, true, false);
									if (midY == ay) {
										canMatch = false;
									} else if (midY == rowPositions[9]
											|| canReach(ax, bx, midY, 2, false, false)) {
										short edgeY = probeLine(bx, bx, midY, by, 1, false, false);
										if (edgeY - 62 == ay) {
											canMatch = true;
										} else {
											canMatch = false;
										}
									} else {
										canMatch = false;
									}
								} else {
									canMatch = true;
								}
							}
							reachable = canMatch;
						}
					} else {
						reachable = true;
					}
				} else if (checkReachable(ax, ay, by, 2, false, false) && canReach(
						ax, bx, by, 1, true, false)) {
					reachable = true;
				} else if (canReach(ax, bx, ay, 2, false, false) && checkReachable(
						bx, ay, by, 1, true, false)) {
					reachable = true;
				} else {
					
					// order the pair from top to bottom
					if (ay > by) {
						short tmp = by;
						by = ay;
						ay = tmp;
						tmp = ax;
						ax = bx;
						bx = tmp;
					}
					short altX;
					if (ax != columnPositions[0]) {
						altX = probeColumnBlock(ax, bx, ay, by, 1, true, false);
					} else {
						altX = ax;
					}
					boolean leftOk = false;
					if ((altX != ax || altX == columnPositions[0])
							&& (altX == columnPositions[0] || checkReachable(altX, ay, by, 2, false, false))) {
						short edgeX;
						if (altX < bx) {
							edgeX = probeColumnBlock(altX, bx, by, by, 2, false, false);
							leftOk = edgeX + 63 == bx;
						} else if (altX > bx) {
							edgeX = probeColumnBlock(altX, bx, by, by, 1, false, false);
							leftOk = edgeX - 63 == bx;
						} else {
							// When the detour column equals bx, the pair is accepted only if both
							// sit on the left edge column.
							leftOk = altX == bx && altX == columnPositions[0];
						}
					}
					if (altX == ax && altX != columnPositions[0]
							|| altX != columnPositions[0] && !checkReachable(altX, ay, by, 2, false, false)
							|| !leftOk) {
						short altXb;
						if (ax != columnPositions[6]) {
							altXb = probeColumnBlock(ax, bx, ay, by, 2, true, false);
						} else {
							altXb = ax;
						}
						if ((altXb == ax) && (altXb != columnPositions[6])) {
							canMatch = false;
						} else if (altXb == columnPositions[6] || checkReachable(altXb, ay,
									by, 2, false, false)) {
							short edgeX;
							if (altXb < bx) {
								edgeX = probeColumnBlock(altXb, bx, by, by, 2, false, false);
								if (edgeX + 63 == bx) {
									canMatch = true;
								} else {
									canMatch = false;
								}
							} else if (altXb > bx) {
								edgeX = probeColumnBlock(altXb, bx, by, by, 1, false, false);
								if (edgeX - 63 == bx) {
									canMatch = true;
								} else {
									canMatch = false;
								}
							} else {
								canMatch = altXb == bx && altXb == columnPositions[6] ? true : false;
							}
						} else {
							canMatch = false;
						}
					} else {
						canMatch = true;
					}
					if (canMatch) {
						
						reachable = true;
					} else {
						
						// order the pair from left to right
						if (ax > bx) {
							short tmp = ay;
							ay = by;
							by = tmp;
							tmp = ax;
							ax = bx;
							bx = tmp;
						}
						short altY;
						if (ay != rowPositions[0]) {
							altY = probeLine(ax, bx, ay, by, 1, true, false);
						} else {
							altY = ay;
						}
						boolean upOk = false;
						if ((altY != ay || altY == rowPositions[0])
								&& (altY == rowPositions[0] || canReach(ax, bx, altY, 2, false, false))) {
							short edgeY;
							if (altY < by) {
								edgeY = probeLine(bx, bx, altY, by, 2, false, false);
								upOk = edgeY + 62 == by;
							} else if (altY > by) {
								edgeY = probeLine(bx, bx, altY, by, 1, false, false);
								upOk = edgeY - 62 == by;
							} else {
								upOk = altY == by && altY == rowPositions[0];
							}
						}
						if (altY == ay && altY != rowPositions[0]
								|| altY != rowPositions[0] && !canReach(ax, bx, altY, 2, false, false)
								|| !upOk) {
							short altYb;
							if (ay != rowPositions[9]) {
								altYb = probeLine(ax, bx, ay, by, 2, true, false);
							} else {
								altYb = ay;
							}
							if (altYb == ay && (altYb != rowPositions[9])) {
								canMatch = false;
							} else if (altYb == rowPositions[9] || canReach(ax, bx, altYb, 2,
										false, false)) {
								short edgeY;
								if (altYb < by) {
									edgeY = probeLine(bx, bx, altYb, by, 2, false, false);
									if (edgeY + 62 == by) {
										canMatch = true;
									} else {
										canMatch = false;
									}
								} else if (altYb > by) {
									edgeY = probeLine(bx, bx, altYb, by, 1, false, false);
									if (edgeY - 62 == by) {
										canMatch = true;
									} else {
										canMatch = false;
									}
								} else {
									canMatch = altYb == by
											&& altYb == rowPositions[9] ? true : false;
								}
							} else {
								canMatch = false;
							}
						} else {
							canMatch = true;
						}
						reachable = canMatch;
					}
				}
				
				// The first reachable pair ends the whole search.
				if (reachable) {
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * Holds the fruits lock for the whole reset, so no other holder of that lock sees a half-reset
	 * board.
	 */
	public final void startLevel() {
		synchronized (fruits) {
			// For example, timeBase 6000 gives counter = timeLeft = 60.
			counter = timeLeft = timeBase / 100;
			
			// Cancel the old tick timer first so only one such timer stays scheduled.
			if (bombItem != 0) {
				TimerManager2.cancel(new short[] { (short) bombItem });
				bombItem = 0;
			}
			bombItem = TimerManager2.schedule(this, 100, (byte) 2, 0);
			chainTimeout = 20000;
			boardLocked = true;
			
			GameForm.extraNode = new Node(null);
			GameForm.extraNode.setAnimation(Animation.load("start", 1));
			GameForm.extraNode.setPosition(240 - GameForm.extraNode.width / 2, 400f);
			GameForm.extraNode.setScale(0.1f, 0.1f);
			
			Tween startTween = (Tween) Tween.to(GameForm.extraNode, 1, 0.5f).ease(aurelienribon.tweenengine.equations.Back.OUT)
					.target(1f, 1f).start(Engine.tweenManager);

			startTween.setCallback(new ShowEffectCallback(this));
			
			// The timer manager is stopped before the power-up, time-boost and level-5/6 bonus
			// events are paused. It is restarted in this method only on the path where every tween
			// fails twice.
			TimerManager2.stop();
			for (int f = 0; f < GameForm.powerUpSlots.length; f++) {
				if (GameForm.powerUpSlots[f][1] == 1) {
					TimerManager2.pauseEvent(GameForm.powerUpSlots[f][0]);
				}
			}
			TimerManager2.pauseEvent(GameForm.timeBoostSlot[0]);
			if (level == 5 && bonusFruit != 0) {
				TimerManager2.pauseEvent(bonusFruit);
			}
			if (level == 5 && bonusItemB != 0) {
				TimerManager2.pauseEvent(bonusItemB);
			}
			if (level == 6 && bonusFruit != 0) {
				TimerManager2.pauseEvent(bonusFruit);
			}
			if (level == 6 && bonusItemB != 0) {
				TimerManager2.pauseEvent(bonusItemB);
			}
			if (extraItem != 0) {
				TimerManager2.pauseEvent(extraItem);
			}
			active = false;
			bonusDone = true;
			
			
			// bufferData must be non-empty, or nextInt throws. It must also hold at least two
			// distinct values, or this loop never ends.
			int ridx = random.nextInt(bufferData.length);
			firstType = bufferData[ridx];
			do {
				ridx = random.nextInt(bufferData.length);
				fruitB = bufferData[ridx];			
			} while (fruitB == firstType);
				
			phase = 0;
			for (int f = 0; f < fruitSlots.length; f++) {
				fruitSlots[f] = null;
			}

			// Only game states 0, 1 and 2 have a prompt list to clear.
			switch (GameConfig.gameState) {
			case 0:
				if (GameForm.promptActors.size() > 0) {
					GameForm.promptActors.removeAllElements();
				}
				break;
			case 1:
				if (SurvivalForm.hintLabels.size() > 0) {
					SurvivalForm.hintLabels.removeAllElements();
				}
				break;
			case 2:
				if (CollectForm.tips.size() > 0) {
					CollectForm.tips.removeAllElements();
				}
				break;
			}
			fruitCount = 0;
			// fruitCount counts the live tiles that have a sprite. Those are the tiles that get a
			// tween below.
			for (int f = 0; f < fruits.size(); f++) {
				Tile tile = (Tile) fruits.elementAt(f);
				if (tile.state == 1 || tile.state == 3
						|| tile.state == -1) {
					continue;
				}
				if (tile.sprite == null)
					continue;
				if (tile.showGlow) {
					tile.showGlow = false;
				}
				if (tile.showHint) {
					tile.showHint = false;
				}
				fruitCount++;
			}
			failCount = 0;
			
			
			SoundPlayer.play("combSound1.ogg", true);
			if (fruitCount > 0) {
				System.out.println("run changeFruitToSame in GameManager: 1:fruitCount = " + fruitCount);
				for (int f = 0; f < fruits.size(); f++) {
					Tile tile = (Tile) fruits.elementAt(f);
					if (tile.state == 1 || tile.state == 3
							|| tile.state == -1
							|| tile.sprite == null) {
						continue;
					}
					// The current position is saved as home before the tile starts moving to the
					// centre cell.
					tile.homeX = tile.startX;
					tile.homeY = tile.startY;
					tile.previousEffect = null;
					
					Tween moveTween;
					// The same array object is handed to the callback and stored in tweenDone, so
					// the callback's writes show through tweenDone.
					final boolean[] callbackFired = new boolean[1]; // Track if callback was already fired
					try {
						moveTween = (Tween) TweenHelper.moveTo(tile.sprite,
								columnPositions[3], rowPositions[5],
								0.5f).setCallback(new ChangeFruitToSameCallback(this, callbackFired));
					} catch (Exception e) {
						Log.e("FruitLink", "run changeFruitToSsame 1");
						moveTween = null;
						// Since the tween failed and callback won't fire, take over its responsibilities
						callbackFired[0] = true; // Mark as processed
						failCount++;
						// Kinds are redealt only when every tween creation has failed.
						if (failCount == fruitCount) {
							int freeCount = 0;
							
							for (int k = 0; k < fruits
									.size(); k++) {
								Tile other = (Tile) fruits
										.elementAt(k);
								if (tile.kind != 0x10
										&& tile.kind != 21
										&& other.state == 0
										&& !isBlockedKind(other.kind)) {
									freeCount++;
								}
							}
							// Kinds are redealt only when the free count is even. Otherwise the
							// tiles keep their kinds, but the return move is still attempted.
							if (freeCount % 2 == 0) { 
								byte[] kinds = new byte[freeCount];
								// Kinds are mirrored so each one appears an even number of times.
								// For example, with freeCount 6, slots 0/5, 1/4 and 2/3 share a
								// kind.
								for (int k = 0; k < freeCount / 2; k++) {
									byte kind = pickFruitWeighted(); 


									kinds[k] = kind; 
									kinds[freeCount - 1 - k] = kind; 
								}
								// Swapping never changes how many of each kind there are, so the
								// even counts survive the shuffle.
								for (int k = 0; k < freeCount / 2; k++) {
									int first = random.nextInt(freeCount);
									int second = random.nextInt(freeCount);
									if (first != second
											&& kinds[first] != kinds[second]) {
										byte tmp = kinds[first];
										kinds[first] = kinds[second];
										kinds[second] = tmp;
									}
								}
								// Tiles are chosen with the same test and in the same order as in
								// the count above, so exactly freeCount tiles receive a kind.
								for (int used = 0, k = 0; k < fruits
										.size() && used < freeCount; k++) {
									Tile other = (Tile) fruits
											.elementAt(k);
									if (tile.kind != 0x10
											&& tile.kind != 21
											&& other.state == 0
											&& !isBlockedKind(other.kind)) {
										other.setKind(kinds[used]);
										used++;
									}
								}
							}
							failCount = 0; // Reset failCount for retry
							fruitCount = countActiveFruits();
							if (fruitCount > 0) {
								System.out.println("run changeFruitToSame in GameManager: 2:fruitCount = " + fruitCount);
								for (int k = 0; k < fruits
										.size(); k++) {
									Tile other = (Tile) fruits
											.elementAt(k);
									if (other.state == 1
											|| other.state == 3
											|| other.state == -1
											|| other.sprite == null) {
										continue;
									}
									other.previousEffect = null;
									
									final boolean[] callbackFired2 = new boolean[1]; // Track if callback was already fired
									Tween backTween;
									try {
										backTween = (Tween) TweenHelper.moveTo(other.sprite, other.startX,
														other.startY, 0.5f)
												.setCallback(new SameFruitChangeFinishCallback(this, callbackFired2));
									} catch (Exception e2) {
										backTween = null;
										// Since the tween failed and callback won't fire, take over its responsibilities
										callbackFired2[0] = true; // Mark as processed
										failCount++;
										// Here the return tweens have also all failed. Sprites are
										// snapped back into place and play resumes directly.
										if (failCount == fruitCount) {
											for (int m = 0; m < fruits
													.size(); m++) {
												Tile placed = (Tile) fruits
														.elementAt(m);
												// Only state 0 and 2 tiles have their sprite moved
												// back.
												if (placed.state == 0 || placed.state == 2) {
													placed.sprite
															.setPosition(placed.startX,
																	placed.startY);
												}
											}
											clearBoard();
											if (bonusValue != 0) {
												TimerManager2
														.cancel(new short[] { bonusValue });
												bonusValue = 0;
											}
											bonusValue = TimerManager2
													.schedule(instance,
															timeBase,
															(byte) 1,
															1);
											phase = 0;
											for (int m = 0; m < fruitSlots.length; m++) {
												if (fruitSlots[m] != null) {
													fruitSlots[m].previousEffect = null;
												}
												fruitSlots[m] = null;
											}
											active = true;
											backTween = null;
											TimerManager2.start();
										}
									}
									// tweens and tweenDone are always appended together, even with
									// a null tween, so index i in each refers to the same move.
									tweens.addElement(backTween);
									callbackFired2[0] = false; // reset in-place, same array still referenced by callback
									tweenDone.addElement(callbackFired2);
								}
							}
						} else {
							// After a partial failure the board is made active again, while the
							// remaining tweens continue.
							phase = 0;
							for (int k = 0; k < fruitSlots.length; k++) {
								fruitSlots[k] = null;
							}
							active = true;
						}
					}
					tweens.addElement(moveTween);
					callbackFired[0] = false; // reset in-place, same array still referenced by callback
					tweenDone.addElement(callbackFired);
				}
			} else {
				// With no live fruit there is nothing to animate, so the board becomes active at
				// once.
				phase = 0;
				for (int f = 0; f < fruitSlots.length; f++) {
					fruitSlots[f] = null;
				}
				active = true;
			}
		}
	}



	/**
	 * Does nothing when hasSpecialFruit2 reports true. Otherwise it adds item 21, reschedules the
	 * type-3 timer and resets the first three chain entries, so chainTypes must have at least 3
	 * slots.
	 */
	public final void restart() {


		if (hasSpecialFruit2()) {
			return;
		}
		addItem((byte) 21);

		// Cancel the previous timer first so only one stays scheduled.
		if (bonusFruitType != 0) {
			TimerManager2.cancel(new short[] { bonusFruitType });
			bonusFruitType = 0;
		}
		bonusFruitType = TimerManager2.schedule(this, 1000, (byte) 3, 10);
		chainTypes[0] = 100;
		chainTypes[1] = 100;
		chainTypes[2] = 100;
	}
}
