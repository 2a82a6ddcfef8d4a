package com.velbeno.fruit.hero.game;

import android.os.SystemClock;
import android.util.Log;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds the board and match state for the running game, mostly in statics shared with the forms.
 * Taps pair up fruits through fruitSlots, and phase counts how many slots are filled.
 */
public final class GameManager implements TimerCallback {
	public static boolean enabled = true;
	public static volatile Vector fruits = new Vector<>();
	public static Vector popups;
	public static Node background;
	public static ArrayList drawables;

	public static int levelCounter;
	public static Tile[] fruitSlots;
	static byte phase;
	public static Tile activePiece;
	public static short[] lastDragCell;

	public static int baseScore;

	static byte chainCount;
	public static byte bestCombo;
	public static int level2;

	public static byte level;

	public static int[][] levelTargets;

	public static int[] clearedCounts;

	static byte[][] blockTypes;
	public static byte[] frameData;

	boolean canMove;
	public static boolean selectionActive;
	public static final int[] columnOffsets;

	public static boolean active;
	public long chainTimeout;

	private static long endTime;
	private static long chainGap;

	public static int[][] boardLayout;

	public static short bonusFruitType;
	public long bonusTime2;
	public static long bonusTime;

	public int[] chainTypes;

	public static boolean bombAllowed;
	public static boolean hasFlag2;
	public static boolean colorAllowed;

	public static boolean boardLocked;
	static boolean bonusDone;
	public static int comboScoreStep;
	public static int counter;

	/**
	 * Maps a tap to a fruit. The first tap fills slot 0 and the second fills slot 1. A pair of the
	 * same kind in different cells, with neither in state 1, -1 or 3 and with a traced path while
	 * active, is cleared and scored. A tap on no fruit drops the whole selection.
	 */
	public final void handleTap(short x, short y) {
		try {
			int index = findBlockAt((int) x, (int) y);
			if (index != -1) {
				// In game state 0 at level 0, any tap on a fruit drops the current hint.
				if (GameConfig.gameState == 0 && level == 0) {
					GameForm.hintNode = null;
					GameManager.selectionActive = false;
				}

				SoundPlayer.play("yx_clickfruit.ogg", false);

				final Tile selectedFruit = (Tile) fruits.elementAt(index);
				// The phase check comes first so fruitSlots[phase - 1] is never read with index
				// -1. Tapping the fruit already held in slot 0 leaves the selection unchanged, but
				// the tap still updates activePiece below.
				if (phase != 1 || !selectedFruit.equals(fruitSlots[phase - 1])) {

					fruitSlots[phase] = selectedFruit;
					fruitSlots[phase].previousEffect = new Node(null);
					fruitSlots[phase].previousEffect.setAnimation(Animation.load("xuanzhongbg", 0));
					fruitSlots[phase].previousEffect.setPosition(fruitSlots[phase].startX, fruitSlots[phase].startY);

					phase++;

					// a pair is complete once two fruits are selected
					if (phase >= 2) {
						phase = 0;

						if (!fruitSlots[0].equals(fruitSlots[1])) {

							final Tile firstFruit = fruitSlots[0];
							final Tile secondFruit = fruitSlots[1];
							comboScoreStep = 10;

							// In the locked-board path, kinds 18, 19 and 20 can never pair. No
							// same-kind run is tracked and no combo is triggered, and each chain
							// step is worth a flat comboScoreStep.
							if (boardLocked) {
								// State 1 is the state a matched pair is set to, so a fruit
								// already cleared cannot be matched a second time.
								if (firstFruit.kind == secondFruit.kind
										&& (firstFruit.startX != secondFruit.startX
										|| firstFruit.startY != secondFruit.startY)
										&& firstFruit.kind != 19 && firstFruit.kind != 18
										&& firstFruit.kind != 20 && firstFruit.state != 1
										&& firstFruit.state != -1 && firstFruit.state != 3
										&& secondFruit.state != 1 && secondFruit.state != -1
										&& secondFruit.state != 3) {

									if (tracePath(firstFruit.startX, firstFruit.startY,
											secondFruit.startX, secondFruit.startY, true, false) && active) {

										firstFruit.setState((byte) 1);
										secondFruit.setState((byte) 1);

										// bonusTime is stamped on every successful match, in both
										// paths.
										bonusTime = SystemClock.elapsedRealtime();

										switch (firstFruit.kind) {
										case 16:
											firstFruit.selected = true;
											switch(GameConfig.gameState){
												case 0:
													GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
													break;

												case 1:
													SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
													break;

												case 2:
													CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
													break;
											}

											break;
										case 17:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 18:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 19:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 20:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;
										}

										switch (firstFruit.action) {
										case 0:
											firstFruit.selected = true;
											break;
										case 1:
										    if (GameManager.hasFlag2) {
                                                firstFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        // The same cell is queued twice. This keeps the
                                                        // two-entries-per-match shape that the kind 16 case
                                                        // uses for the mode's pending list.
                                                        GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        break;
                                                }
                                            }
											break;
										case 2:
                                            if (GameManager.colorAllowed) {
                                                firstFruit.selected = true;
                                            }
											break;
										}
										switch (secondFruit.action) {
										case 0:
											secondFruit.selected = true;
											break;
										case 1:
                                            if (GameManager.hasFlag2) {
                                                secondFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;
                                                }
                                            }
											break;
										case 2:
                                            if (GameManager.colorAllowed) {
                                                secondFruit.selected = true;
                                            }
											break;
										}

										// frameData lists the target kinds, and i is the target
										// index used for clearedCounts, the counters and the items
										// added.
										if (GameConfig.gameState == 2) {
											for (int i = 0; i < frameData.length; i++) {
												if (firstFruit.kind == frameData[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													// A pair counts once toward its target, not once per
													// fruit. propCounts[1] grows only while the cleared
													// count has not passed column 1 of this level's
													// targets, and it is capped at maxCount.
													clearedCounts[i] += 1;

                                                    CollectForm.currentCounts[i].setProperty((byte)1, new Object[]{clearedCounts[i]});
                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            if (clearedCounts[i] <= levelTargets[levelCounter][1]) {
                                                                ++CollectForm.propCounts[1];

                                                                if (CollectForm.propCounts[1] > CollectForm.maxCount) {
                                                                    CollectForm.propCounts[1] = CollectForm.maxCount;
                                                                }
                                                            }
                                                            break;

                                                        default:
                                                            break;
                                                    }
												}
											}
										} else if (GameConfig.gameState == 0 && level2 == 5) {
											for (int i = 0; i < frameData.length; i++) {
												if (firstFruit.kind == frameData[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													Node effect = new Node(null);
													TweenHelper.fadeTo(effect, 0, 1.1f)
															.setListener(new ProgressStepCallback(this, i));
												}
											}
										}

										SoundPlayer.play("yx_fruitboom.ogg", false);
										chainCount++;

										// A match extends the chain only if it comes within
										// chainTimeout of the previous one; -1 in endTime marks
										// that there is no previous match. chainCount is raised
										// before this test, so a late match resets it to 0 and
										// gets no chain bonus. For example, with chainTimeout 2000
										// and matches at 10000 and 12500 ms, the gap is 2500 and
										// the count drops to 0.
										if (endTime != -1) {
											chainGap = SystemClock.elapsedRealtime() - endTime;

											if (chainGap >= chainTimeout) {
												chainCount = 0;
											}
										}

										endTime = SystemClock.elapsedRealtime();

										if (chainCount > bestCombo) {
											bestCombo = chainCount;
										}

										// The score is baseScore plus chainCount steps. For
										// example, with baseScore 20 and a chain of 3, each fruit
										// shows 20 + 3 * 10 = 50.
										int c1 = baseScore;

										if (chainCount > 0) {
											c1 += chainCount * comboScoreStep;

											// A chain of 1 or 2 plays its own sound. Longer chains
											// play yx_chain3 at most once every 2000 ms, timed by
											// bonusTime2.
											if (chainCount > 0 && chainCount <= 1) {
												SoundPlayer.play("yx_chain.ogg", false);
											} else if (chainCount > 1 && chainCount <= 2) {
												SoundPlayer.play("yx_chain2.ogg", false);
											} else if (chainCount > 2
													&& SystemClock.elapsedRealtime() - bonusTime2 > 2000) {
												SoundPlayer.play("yx_chain3.ogg", false);
												bonusTime2 = SystemClock.elapsedRealtime();
											}

											ComboEffect comboEffect = new ComboEffect(
													(short) 140, chainCount);

											popups.addElement(comboEffect);

											// Chain milestones: 3 and 6 each add item 16. At 8 a
											// refresh runs after 0.5 s, but only if bonusDone is
											// false, fruits remain active, the game is active and
											// the fruit count is even.
											if (chainCount == 3) {
												addItem((byte) 16);
											} else if (chainCount == 6) {
												addItem((byte) 16);
											} else if (chainCount == 8) {
												if (!bonusDone
														&& countActiveFruits() > 0
														&& active
														&& fruits.size() % 2 == 0) {
													Node aEffect = new Node(null);
													TweenHelper.fadeTo(aEffect, 0, 0.5f)
															.setListener(new GameRefreshCallback(this));
												}
											}
										}

										// Kinds 18, 19 and 20 get no score popup. Each popup rises
										// 50 units from its fruit's cell.
										if (firstFruit.kind != 19 && firstFruit.kind != 18 && firstFruit.kind != 20) {
											addItemCountRect((byte) 1, c1, firstFruit.startX,
													firstFruit.startY, firstFruit.startX,
													firstFruit.startY - 50);
											addItemCountRect((byte) 1, c1, secondFruit.startX,
													secondFruit.startY, secondFruit.startX,
													secondFruit.startY - 50);
										}
									} else {
										// On a failed match the first selection loses its
										// highlight and the second tap becomes the new first
										// selection, so phase goes back to 1 rather than 0.
										fruitSlots[0].previousEffect = null;
										fruitSlots[0] = fruitSlots[1];
										fruitSlots[1] = null;
										phase = 1;

										SoundPlayer.play("yx_unmove.ogg", false);
									}
								} else {
									fruitSlots[0].previousEffect = null;
									fruitSlots[0] = fruitSlots[1];
									fruitSlots[1] = null;
									phase = 1;

									SoundPlayer.play("yx_unmove.ogg", false);
								}
							} else {
								// Unlike the locked path, this path puts no kind off limits, so
								// kinds 18 to 21 can pair here.
								if (firstFruit.kind == secondFruit.kind
										&& (firstFruit.startX != secondFruit.startX || firstFruit.startY != secondFruit.startY)
										&& firstFruit.state != 1 && firstFruit.state != -1 && firstFruit.state != 3
										&& secondFruit.state != 1	&& secondFruit.state != -1 && secondFruit.state != 3) {
									
									if (tracePath(firstFruit.startX, firstFruit.startY, secondFruit.startX, secondFruit.startY, true, false) && active) {

										firstFruit.setState((byte) 1);
										secondFruit.setState((byte) 1);

										// three matches of the same kind in a row earn a bonus fruit
										if (chainTypes[0] == 100) {
											chainTypes[0] = firstFruit.kind;
										} else if (chainTypes[1] == 100) {
											if (chainTypes[0]  == firstFruit.kind) {
												chainTypes[1] = firstFruit.kind;
											} else {
												chainTypes[0]  = firstFruit.kind;
												chainTypes[1] = 100;
											}
										} else if (chainTypes[2] == 100) {
											if (chainTypes[1]  == firstFruit.kind) {
												if (!hasSpecialFruit2()) {
													addItem((byte) 21);

													// Only one bonus timer is kept. Any pending one is
													// cancelled before its id in bonusFruitType is
													// replaced, and 0 means none is pending.
													if (bonusFruitType != 0) {
														TimerManager2.cancel(new short[] { bonusFruitType });
														bonusFruitType = 0;
													}

													bonusFruitType = TimerManager2.schedule(this,
																1000, (byte) 3, 10);

													chainTypes[0] = 100;
													chainTypes[1] = 100;
													chainTypes[2] = 100;
												}
											} else {
												chainTypes[0] = firstFruit.kind;
												chainTypes[1] = 100;
												chainTypes[2] = 100;
											}
										}

										bonusTime = SystemClock.elapsedRealtime();

										// The actions set these flags: action 0 of the first fruit
										// sets colorBomb and action 2 sets lineBomb. For the
										// second fruit, action 0 sets interBomb and action 2 sets
										// columnBomb. The two fruits are scored separately in c1
										// and c2.
										boolean lineBomb = false;
										boolean columnBomb = false;
										boolean interBomb = false;
										boolean colorBomb = false;

										switch (firstFruit.kind) {
										case 16:
											firstFruit.selected = true;
											switch(GameConfig.gameState){
											case 0:
												GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
												GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
												break;

											case 1:
												SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
												SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
												break;

											case 2:
												CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
												CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
												break;
											}
											break;
										case 17:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 18:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 19:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 20:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;

										case 21:
											firstFruit.selected = true;
											secondFruit.selected = true;
											break;
										}

										// the action decides the score per chain step: 5, 20 or else 10
										switch (firstFruit.action) {
										case 0:
											firstFruit.selected = true;
											colorBomb = true;
											break;

										case 1:
											if (GameManager.hasFlag2) {
												firstFruit.selected = true;
												switch(GameConfig.gameState){
													case 0:
														GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														break;

													case 1:
														SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														SurvivalForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														break;

													case 2:
														CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														CollectForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														break;
												}
											}

											break;
										case 2:
											firstFruit.selected = true;
											lineBomb = true;
											break;
										}
										switch (secondFruit.action) {
										case 0:
											secondFruit.selected = true;
											interBomb = true;
											break;
										case 1:
                                            if (GameManager.hasFlag2) {
                                                secondFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        SurvivalForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        CollectForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;
                                                }
                                            }
											break;
										case 2:
											secondFruit.selected = true;
											columnBomb = true;
											break;
										}

										if (GameConfig.gameState == 2) {
											for (int i = 0; i < frameData.length; i++) {
												if (firstFruit.kind == frameData[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													clearedCounts[i] += 1;

                                                    CollectForm.currentCounts[i].setProperty((byte)1, new Object[]{clearedCounts[i]});
                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            if (clearedCounts[i] <= levelTargets[levelCounter][1]) {
                                                                ++CollectForm.propCounts[1];

                                                                if (CollectForm.propCounts[1] > CollectForm.maxCount) {
                                                                    CollectForm.propCounts[1] = CollectForm.maxCount;
                                                                }
                                                            }
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                }
											}
										} else if (GameConfig.gameState == 0 && level2 == 5) {
											for (int i = 0; i < frameData.length; i++) {
												if (firstFruit.kind == frameData[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													Node effect = new Node(null);
													TweenHelper.fadeTo(effect, 0, 1.1f)
															.setListener(new StageProgressCallback(this, i));
												}
											}
										}

										SoundPlayer.play("yx_fruitboom.ogg", false);
										chainCount++;

										if (endTime != -1) {
											chainGap = SystemClock.elapsedRealtime() - endTime;

											if (chainGap >= chainTimeout) {
												chainCount = 0;
											}
										}

										endTime = SystemClock.elapsedRealtime();

										if (chainCount > bestCombo) {
											bestCombo = chainCount;
										}

										int c1 = baseScore;
										int c2 = baseScore;

										// For example, with a chain of 2, a first fruit with
										// action 0 and a second with action 2, c1 is baseScore +
										// 10 and c2 is baseScore + 40.
										if (chainCount > 0) {
											if (colorBomb) {
												c1 += chainCount * 5;
											} else if (lineBomb) {
												c1 += chainCount * 20;
											} else {
												c1 += chainCount * 10;
											}

											if (interBomb) {
												c2 += chainCount * 5;
											} else if (columnBomb) {
												c2 += chainCount * 20;
											} else {
												c2 += chainCount * 10;
											}


											if (chainCount > 0 && chainCount <= 1) {
												SoundPlayer.play("yx_chain.ogg", false);
											} else if (chainCount > 1 && chainCount <= 2) {
												SoundPlayer.play("yx_chain2.ogg", false);
											} else if (chainCount > 2
													&& SystemClock.elapsedRealtime() - bonusTime2 > 2000) {
												SoundPlayer.play("yx_chain3.ogg", false);
												bonusTime2 = SystemClock.elapsedRealtime();
											}

											ComboEffect comboEffect = new ComboEffect(
													(short) 140, chainCount);

											popups.addElement(comboEffect);

											// Chain milestones: 2 triggers combo 0 when
											// bombAllowed, 3 and 6 add item 16, and 4 triggers
											// combo 2 when colorAllowed. At 8 an update runs after
											// 1.0 s under the same conditions as in the locked
											// path.
											if (chainCount == 2) {
												if (GameManager.bombAllowed) {
													triggerCombo((byte) 0);
												}
											} else if (chainCount == 3) {
												addItem((byte) 16);
											} else if (chainCount == 4) {
												if (GameManager.colorAllowed) {
													triggerCombo((byte) 2);
												}
											} else if (chainCount == 6) {
												addItem((byte) 16);
											} else if (chainCount == 8) {
												if (!bonusDone
														&& countActiveFruits() > 0
														&& active
														&& fruits.size() % 2 == 0) {
													Node aEffect = new Node(null);
													TweenHelper.fadeTo(aEffect, 0, 1.0f)
															.setListener(new GameUpdateCallback(this));
												}
											}
										}

										if (firstFruit.kind != 19 && firstFruit.kind != 18 && firstFruit.kind != 20) {
											addItemCountRect((byte) 1, c1, firstFruit.startX, firstFruit.startY, firstFruit.startX, firstFruit.startY - 50);
											addItemCountRect((byte) 1, c2, secondFruit.startX, secondFruit.startY, secondFruit.startX, secondFruit.startY - 50);
										}
									} else {
										fruitSlots[0].previousEffect = null;
										fruitSlots[0] = fruitSlots[1];
										fruitSlots[1] = null;
										phase = 1;

										SoundPlayer.play("yx_unmove.ogg", false);
									}
								} else {
									fruitSlots[0].previousEffect = null;
									fruitSlots[0] = fruitSlots[1];
									fruitSlots[1] = null;
									phase = 1;

									SoundPlayer.play("yx_unmove.ogg", false);
								}
							}
						}
					}
				}
				// The tapped fruit becomes activePiece, and its cell is kept in lastDragCell even
				// when the selection did not change.
				activePiece = (Tile) fruits.elementAt(index);
				lastDragCell[0] = activePiece.startX;
				lastDragCell[1] = activePiece.startY;

			} else {
				// A tap on no fruit clears both slots and their highlights. lastDragCell is set to
				// -1, -1 and phase to 0, so the next tap starts a new pair.
				for (int i = 0; i < fruitSlots.length; i++) {
					if (fruitSlots[i] != null) {
						if (fruitSlots[i].previousEffect != null) {
							fruitSlots[i].previousEffect = null;
						}
						
						fruitSlots[i] = null;
					}
				}
				
				activePiece = null;
				lastDragCell[0] = -1;
				lastDragCell[1] = -1;
				phase = 0;
			}
		} catch (Exception ex) {
			Log.e("FruitLinkGame", "exception touch in GameManager");
		}
	}

	/**
	 * Looks for the first pair of same-kind fruits, neither in state 1, 3 or -1, with a path
	 * traced between them. If matchedPair is not null it receives the two fruits, so it needs room
	 * for at least two entries. Returns false when there are fewer than two fruits.
	 */
	public final boolean hasPossibleMove(Tile[] matchedPair) {
		boolean foundMove = false;
		GameForm.promptActors.removeAllElements();

		if (GameForm.promptActors.size() <= 0) {
			// Each unordered pair is tried once, since j starts past i. fruits.size() is read
			// again on every pass, and the search stops at the first pair found.
			for (int i = 0; i < fruits.size() - 1; i++) {
				final Tile firstFruit = (Tile) fruits.elementAt(i);
				if (firstFruit.state == 1 || firstFruit.state == 3 || firstFruit.state == -1) {
					continue;
				}

				for (int j = i + 1; j < fruits.size(); j++) {
					final Tile secondFruit = (Tile) fruits.elementAt(j);
					if (secondFruit.kind == firstFruit.kind && secondFruit.state != 1 && secondFruit.state != 3 && secondFruit.state != -1
							&& tracePath(firstFruit.startX, firstFruit.startY,
							secondFruit.startX, secondFruit.startY, false, false)) {
						foundMove = true;
						
						if (matchedPair != null) {
							matchedPair[0] = firstFruit;
							matchedPair[1] = secondFruit;
						}
						
						break;
					}
				}
				if (foundMove) {
                    break;
                }
			}
		} else {
			for (int i = 0; i < fruits.size() - 1; i++) {
				final Tile firstFruit = (Tile) fruits.elementAt(i);
				if (firstFruit.state == 1 || firstFruit.state == 3 || firstFruit.state == -1
						|| firstFruit.startX == ((Node) GameForm.promptActors.elementAt(0)).x
						|| firstFruit.startY == ((Node) GameForm.promptActors.elementAt(0)).y
						) {  
					continue;
				}

				for (int j = i + 1; j < fruits.size(); j++) {
					final Tile secondFruit = (Tile) fruits.elementAt(j);
					if (firstFruit.state == 1 || firstFruit.state == 3 || firstFruit.state == -1
							|| secondFruit.startX == ((Node) GameForm.promptActors.elementAt(1)).x
							|| secondFruit.startY == ((Node) GameForm.promptActors.elementAt(1)).y
							) {  
						continue;
					}
					if (secondFruit.kind == firstFruit.kind && tracePath(firstFruit.startX, firstFruit.startY,
							secondFruit.startX, secondFruit.startY, false, false)) {
						foundMove = true;
						
						if (matchedPair != null) {
							matchedPair[0] = firstFruit;
							matchedPair[1] = secondFruit;
						}
						
						break;
					}
				}
				
				if (foundMove) {
                    break;
                }
			}
		}
		
		return foundMove;
	}
}
