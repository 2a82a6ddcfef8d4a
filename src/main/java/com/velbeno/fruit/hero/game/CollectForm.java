/*
 * Runs the screen for a fruit-collecting mode: it loads level tables from text resources, binds
 * on-screen nodes, and drives play through a small numeric state machine held in currentState.
 * setState switches state and pauses or resumes the shared timers. Each frame, draw advances the
 * start prompt, the board and a periodic dead-board check, while onFire counts down the
 * seconds-left value and the prop cooldowns. The three prop buttons, named prompt, refresh and
 * bomb, spend stock from GameSettings and record cooldown timers in propSlots. autoMatch and bomb
 * clear tiles and credit GameManager.clearedCounts and propCounts[1]. Most fields are static and
 * shared with GameManager and other forms, so onCreate must run before draw to reset them.
 */
package com.velbeno.fruit.hero.game;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.garrilio.lib.Engine;
import com.garrilio.lib.HlgeConfig;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A Form that also receives TimerManager callbacks through onFire; its static fields outlive any
 * one instance, which is why onCreate cancels and zeroes them again.
 */
public final class CollectForm extends Form implements TimerCallback {
	/**
	 * setState copies currentState here before switching; the values handled in this class are 0,
	 * 1, 2, 5, 6, 7 and 8.
	 */
	public static byte currentState = -1;
	public static byte previousState = -1;
	/**
	 * Counts draw frames in state 1 and is reset to 0 each time it reaches 20, spacing out the
	 * dead-board check.
	 */
	private static int frameCounter = 0;
	/**
	 * Hint marker nodes; showTips and usePrompt replace the contents with two markers, and touches
	 * that miss the prompt button empty it.
	 */
	public static Vector tips = new Vector();
	/**
	 * Created fresh in onCreate; board update, draw and touch handling are all delegated to it.
	 */
	public GameManager game;
	
	RecoveryBar progressBar = null;
	/**
	 * Set at the start of autoMatch and cleared at the end of each unpaused pass; draw skips its
	 * dead-board check while it is true.
	 */
	public static boolean busy = false;
	/**
	 * While true, hasMatchablePair returns false and the body of autoMatch's loop is skipped.
	 */
	public static boolean paused = false;
	int pieceCount = 0;
	int animCount = 0;
	// per prop: [0] timer id, [1] running flag, [2] elapsed ticks
	public static int[][] propSlots = new int[3][3];
	public static int initialTime = 60000;
	/**
	 * onCreate derives maxCount and GameManager.maxTime from this; the default 60000 gives
	 * maxCount 60.
	 */
	public static int totalTime = 60000;
	/**
	 * Upper bound for propCounts[1]; every increment in autoMatch and bomb, and every onFire tick,
	 * clamps to it.
	 */
	public static int maxCount = 0;
	// [0] countdown timer id, [1] seconds left
	public static int[] propCounts = new int[2];
	
	/**
	 * While visible, draw turns it 5 degrees per frame and dims the rest of the screen behind it.
	 */
	public Node lightNode = null;
	public int lightAngle = 0;
	public final int slotCount = 5;
	Node noPropLabel;
	public Node clickPropLabel;
	public Node colorLabel;
	public Node propLabel;
	
	/**
	 * Created once by setState(0) and dropped when its countdown finishes or when state 1 is
	 * entered.
	 */
	static Node startPrompt = null;
	/**
	 * -1 means idle; draw sets it to 0 once the start prompt reaches its target, then counts
	 * frames up to 20.
	 */
	static byte startCountdown = -1;
	
	static Node scoreLabel = null;
	static Node waveLabel = null;
	/**
	 * Six target slots, bound in onCreate to children named with an index suffix, e.g. "fruit0" to
	 * "fruit5".
	 */
	public static Node[] fruitBgs = new Node[6];
	public static Node[] fruits = new Node[6];
	public static Node[] counts = new Node[6];
	public static Node[] currentCounts = new Node[6];
	static Node[] obliqueLabels = new Node[6];
	/**
	 * Points to the most recently constructed form, assigned as the constructor's last step.
	 */
	public static CollectForm instance = null;
	public static Node prompt = null;
	public static Node bombNode = null;
	public static Node refreshNode = null;
	public static Node promptLabel = null;
	public static Node bombLabel = null;
	public static Node refreshLabel = null;
	public static Node urgencyLabel = null;
	
	/**
	 * Reads two resources line by line: grow.txt fills rows of GameManager.levelPatternsC,
	 * collect_mode.txt fills rows of GameManager.levelTargets. A line counts only if it starts
	 * with "{" and has a comma between the braces; "{3,5,7}" writes 3, 5 and 7 into the next row.
	 * Each value goes through Byte.parseByte, so it must be a plain integer from -128 to 127 with
	 * no spaces, and every accepted line must contain "}".
	 */
	public CollectForm(Node parent) {
		super(parent);
		this.noPropLabel = null;
		this.clickPropLabel = null;
		this.colorLabel = null;
		this.propLabel = null;
		this.touchActive = false;
		this.touchCount = 0;
		this.speedScale = 1;
		try {
			// A missing resource returns null here and that table is simply left as it was.
			InputStream growInput = Tools.openResource("grow.txt", (byte) 2);
			if (growInput != null) {
				InputStreamReader streamReader = new InputStreamReader(growInput);
				BufferedReader reader = new BufferedReader(streamReader);
				int i = 0;
				while (true) {
					String line = reader.readLine();
					// Reading ends at end of file or once every row of the table has been filled;
					// extra lines are ignored.
					if ((line == null) || (i >= GameManager.blockTypes.length))
						break;
					if (line.startsWith("{")) {

						// Keeps only the text between the opening brace and the first closing
						// brace.
						line = line.substring(1, line.indexOf("}"));
						// A single value such as "{4}" has no comma, so the line is skipped and
						// does not use up a row.
						if (line.indexOf(",") != -1) {
							String[] values = line.split(",");

							// Stops at whichever is shorter, the line's values or the row, so
							// surplus values are dropped and a short line leaves the row's tail
							// untouched.
							for (int j = 0; (j < values.length) && (j < GameManager.levelPatternsC[i].length); j++) {
								byte id = Byte.parseByte(values[j]);
								GameManager.levelPatternsC[i][j] = id;
							}
							// The row index advances only for accepted lines, so comment or blank
							// lines between rows are harmless.
							i++;
						}
					}
				}
				// An IOException from either file jumps to the catch below, so a failure in
				// grow.txt also skips collect_mode.txt.
				growInput.close();
			}

			InputStream modeInput = Tools.openResource("collect_mode.txt", (byte) 2);
			if (modeInput != null) {
				InputStreamReader streamReader = new InputStreamReader(modeInput);
				BufferedReader reader = new BufferedReader(streamReader);
				int i = 0;
				while (true) {
					String line = reader.readLine();
					if ((line == null) || (i >= GameManager.levelTargets.length))
						break;
					if (line.startsWith("{")) {

						line = line.substring(1, line.indexOf("}"));
						if (line.indexOf(",") != -1) {
							String[] values = line.split(",");

							for (int j = 0; (j < values.length) && (j < GameManager.levelTargets[i].length); j++) {
								byte id = Byte.parseByte(values[j]);
								GameManager.levelTargets[i][j] = id;
							}
							i++;
						}
					}
				}
				modeInput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		instance = this;
	}

	/**
	 * Clears tiles without player input. A tile is eligible when its kind is not 19 and its state
	 * is not 1, -1 or 3; clearing sets state 3. With two or fewer fruits left, every eligible tile
	 * is cleared; otherwise one random same-kind pair is. Origins for the flying items come from
	 * the head of pendingCells, so that queue must hold enough entries or elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void autoMatch() {
		busy = true;
		int i = 0;

		do {
			// busy is cleared only inside this branch, so while paused stays true the do-while
			// keeps spinning until another thread clears it.
			if (!paused) {
				if (GameManager.fruits.size() > 0) {
					i++;
					// Small board: gather all eligible tiles, repeating the scan until at least
					// countFruits() of them have been collected.
					if (GameManager.countFruits() <= 2) {
						Vector tiles = new Vector();
						int j = 0;
						do {
							for (int k = 0; k < GameManager.fruits.size(); k++) {
								Tile tile = (Tile) GameManager.fruits.elementAt(k);
								if ((tile.kind == 19) || (tile.state == 1) || (tile.state == -1)
										|| (tile.state == 3)) {
									continue;
								}
								j++;
								tiles.addElement(tile);
							}
						} while (j < GameManager.countFruits());
						// One row per target kind: [0] flags that the kind was hit, [1] counts its
						// tiles. It exists only in gameState 2 or in gameState 0 with mode 5, and
						// is read only in those same branches, so the null case is never indexed.
						byte[][] tally;
						if (GameConfig.gameState == 2) {
							tally = new byte[GameManager.targetKinds.length][2];
						} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
							tally = new byte[GameManager.targetKinds.length][2];
						} else {
							tally = null;
						}
						for (int k = 0; k < tiles.size(); k++) {
							Tile tile = (Tile) tiles.elementAt(k);
							tile.setState((byte) 3);

							// Each cleared tile consumes one queued origin from the front of
							// pendingCells.
							short[] origin = (short[]) pendingCells.elementAt(0);
							GameManager.addItemRect((byte) 2, origin[0], origin[1], tile.startX, tile.startY);
							pendingCells.removeElementAt(0);
							switch (tile.kind) {
							case 18:
								tile.selected = true;
								break;
							default:
								break;
							}

							switch (tile.action) {
							case 0:
								tile.selected = true;
								break;
							case 2:
								tile.selected = true;
								break;
							default:
								break;
							}

							if (GameConfig.gameState == 2) {
								for (int n = 0; n < GameManager.targetKinds.length; n++) {
									if (tile.kind == GameManager.targetKinds[n]) {
										GameManager.addItemAt((byte) n, tile.startX, tile.startY);
										tally[n][0] = 1;
										tally[n][1]++;
									}
								}
							} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
								for (int n = 0; n < GameManager.targetKinds.length; n++) {
									if (tile.kind == GameManager.targetKinds[n]) {
										GameManager.addItemAt((byte) n, tile.startX, tile.startY);
										tally[n][0] = 1;
										tally[n][1]++;
									}
								}
							}
						}

						if (GameConfig.gameState == 2) {
							for (int k = 0; k < GameManager.targetKinds.length; k++) {
								if (tally[k][0] != 1)
									continue;
								// Tiles are credited as pairs through integer division: three
								// tiles of one kind add 1 and four add 2.
								GameManager.clearedCounts[k] += tally[k][1] / 2;
								currentCounts[k].setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });

								switch (GameConfig.gameState) {
								case 2:
									// While the kind's cleared count has not passed the level
									// target in levelTargets[levelIndex][1], each credited kind
									// adds one to propCounts[1], capped at maxCount. For example,
									// with maxCount 60 and a value of 60, it stays at 60.
									if (GameManager.clearedCounts[k] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
										propCounts[1] += 1;
										if (propCounts[1] > maxCount) {
											propCounts[1] = maxCount;
										}
									}
									break;
								default:
									break;
								}
							}
						} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
							// Mode 5 follows the same tally, but its limit is
							// currentLevelConfig[2] instead of the levelTargets row.
							for (int k = 0; k < GameManager.targetKinds.length; k++) {
								if (tally[k][0] != 1)
									continue;

								GameManager.clearedCounts[k] += tally[k][1] / 2;
								CollectForm.currentCounts[k]
										.setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });

								if (GameManager.clearedCounts[k] <= GameManager.currentLevelConfig[2]) {
									CollectForm.propCounts[1] += 1;
									if (CollectForm.propCounts[1] > CollectForm.maxCount) {
										CollectForm.propCounts[1] = CollectForm.maxCount;
									}
								}
							}
						}
					} else if (hasMatchablePair()) {
						// hasMatchablePair guarantees two eligible tiles exist, so the random draw
						// below eventually lands on one.
						Tile tile;
						do {
							int m = GameManager.random.nextInt(GameManager.fruits.size());
							tile = (Tile) GameManager.fruits.elementAt(m);
						} while ((tile.state == 1) || (tile.kind == 19) || (tile.state == -1) || (tile.state == 3));

						int passes = 0;
						boolean found = false;
						Tile lastTile = null;
						// Looks for a second eligible tile of the same kind. After 10 passes
						// without a partner it gives up, and partner falls back to the previous
						// pass's result.
						while (true) {
							passes++;
							int k = 0;
							Tile partner;
							while (true) {
								if (k >= GameManager.fruits.size()) {
									partner = lastTile;
									break;
								}
								partner = (Tile) GameManager.fruits.elementAt(k);
								// The partner must be a different tile of the same kind and itself
								// eligible.
								if ((!partner.equals(tile)) && (partner.state != 1) && (partner.state != -1)
										&& (tile.kind == partner.kind) && (partner.kind != 19) && (partner.state != 3)) {
									found = true;
									break;
								}
								k++;
							}

							// After ten fruitless passes partner is still lastTile, which is null,
							// and the outer loop exits without clearing anything.
							if (found || (passes >= 10)) {
								if (found) {
									if ((tile.state != 1) && (tile.state != -1) && (tile.state != 3)
											&& (partner.state != 1) && (partner.state != -1) && (partner.state != 3)
											&& GameManager.active) {
										// State is re-checked together with GameManager.active
										// just before clearing, since the pair was chosen from a
										// board that other code also changes.
										tile.setState((byte) 3);
										partner.setState((byte) 3);

										// The pair uses two queued origins: the first for tile,
										// the next for partner.
										short[] origin = (short[]) pendingCells.elementAt(0);
										GameManager.addItemRect((byte) 2, origin[0], origin[1], tile.startX, tile.startY);
										pendingCells.removeElementAt(0);

										origin = (short[]) pendingCells.elementAt(0);
										GameManager.addItemRect((byte) 2, origin[0], origin[1], partner.startX, partner.startY);
										pendingCells.removeElementAt(0);
										// Kind 16 re-queues both positions as future origins, and
										// kinds 17 and 18 mark both tiles as selected; other kinds
										// leave the queue alone.
										switch (tile.kind) {
										case 16:
											tile.selected = true;
											pendingCells.addElement(new short[] { tile.startX, tile.startY });
											pendingCells.addElement(new short[] { partner.startX, partner.startY });
											break;
										case 17:
											tile.selected = true;
											partner.selected = true;
											break;
										case 18:
											tile.selected = true;
											partner.selected = true;
											break;
										case 20:
											tile.selected = true;
											break;
										default:
											break;
										}
										// Action 1 queues the tile's own position twice, giving
										// later clears two more origins.
										switch (tile.action) {
										case 0:
											tile.selected = true;
											break;
										case 1:
											tile.selected = true;
											pendingCells.addElement(new short[] { tile.startX, tile.startY });
											pendingCells.addElement(new short[] { tile.startX, tile.startY });
											break;
										case 2:
											tile.selected = true;
											break;
										default:
											break;
										}
										switch (partner.action) {
										case 0:
											partner.selected = true;
											break;
										case 1:
											partner.selected = true;
											pendingCells.addElement(new short[] { partner.startX, partner.startY });
											pendingCells.addElement(new short[] { partner.startX, partner.startY });
											break;
										case 2:
											partner.selected = true;
											break;
										default:
											break;
										}
										// In this pair branch each match adds exactly one to
										// clearedCounts, with no tally needed.
										if (GameConfig.gameState == 2) {
											for (int n = 0; n < GameManager.targetKinds.length; n++) {
												if (tile.kind != GameManager.targetKinds[n])
													continue;

												GameManager.addItemAt((byte) n, tile.startX, tile.startY);
												GameManager.addItemAt((byte) n, partner.startX, partner.startY);
												GameManager.clearedCounts[n]++;

												currentCounts[n].setProperty((byte) 1,
														new Object[] { GameManager.clearedCounts[n] });
												switch (GameConfig.gameState) {
												case 2:
													if (GameManager.clearedCounts[n] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
														propCounts[1] += 1;
														if (propCounts[1] > maxCount) {
															propCounts[1] = maxCount;
														}
													}
													break;
												default:
													break;
												}
											}
										} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
											for (int n = 0; n < GameManager.targetKinds.length; n++) {
												if (tile.kind != GameManager.targetKinds[n]) {
													continue;
												}
												GameManager.addItemAt((byte) n, tile.startX, tile.startY);
												GameManager.addItemAt((byte) n, partner.startX, partner.startY);
												GameManager.clearedCounts[n]++;

												CollectForm.currentCounts[n].setProperty((byte) 1, new Object[] { GameManager.clearedCounts[n] });
												if (GameManager.clearedCounts[n] <= GameManager.currentLevelConfig[2]) {
													CollectForm.propCounts[1] += 1;

													if (CollectForm.propCounts[1] > CollectForm.maxCount)
														CollectForm.propCounts[1] = CollectForm.maxCount;
												}
											}
										}

										// Plays the explosion sound, then shows a score popup of
										// GameManager.baseScore rising 50 pixels above each tile.
										SoundPlayer.play("yx_boom.ogg", false);

										GameManager.addItemCountRect((byte) 1, GameManager.baseScore, tile.startX, tile.startY, tile.startX,
												tile.startY - 50);
										GameManager.addItemCountRect((byte) 1, GameManager.baseScore, partner.startX, partner.startY, partner.startX,
												partner.startY - 50);
										// Leaves the partner-search loop after a successful clear.
										break;
									}
									// A partner was found but the pair failed the re-check, so the
									// two origins it would have used are consumed anyway.
									pendingCells.removeElementAt(0);
									pendingCells.removeElementAt(0);
								}
								break;
							}
							lastTile = partner;
						}
					}
				} else {
					i++;
				}
				// Reached only when not paused; ending busy here lets the do-while finish after
				// one pass.
				busy = false;
			}
		} while (busy || (i >= 30));

		// Stamps the activity time that other code compares against, as every tile-clearing path
		// here does.
		GameManager.lastActionTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Shows one slot per target, where the count is levelTargets[levelIndex][0]; each shows
	 * targetKinds[i], the target amount levelTargets[levelIndex][1] and a current count of 0. The
	 * remaining slots up to six are hidden. The target count must not exceed 6 or the length of
	 * targetKinds.
	 */
	private static void setupFruits() {
		int i = 0;
		for (i = 0; i < GameManager.levelTargets[GameManager.levelIndex][0]; i++) {
			fruits[i].setAnimation(Animation.load("shuiguo", GameManager.targetKinds[i]));
			fruits[i].setProperty((byte) 3, new Object[] { (byte) 4, 1 });
			counts[i].setProperty((byte) 1, new Object[] { GameManager.levelTargets[GameManager.levelIndex][1] });
			currentCounts[i].setProperty((byte) 1, new Object[] { 0 });
			fruits[i].setVisible(true);
			counts[i].setVisible(true);
			currentCounts[i].setVisible(true);
			obliqueLabels[i].setVisible(true);
			fruitBgs[i].setVisible(true);
		}
	
		// Continues from where the first loop stopped, so i already points past the last shown
		// slot.
		while (i < 6) {
			fruits[i].setVisible(false);
			counts[i].setVisible(false);
			currentCounts[i].setVisible(false);
			obliqueLabels[i].setVisible(false);
			fruitBgs[i].setVisible(false);
			i++;
		}
		
	}

	/**
	 * Converts one unit of propCounts into pixels: a 300-pixel bar with maxCount 60 gives a step
	 * of 5. maxCount is set in onCreate before any state that calls this.
	 */
	private void updateProgress() {
		float step = (float) this.progressBar.width / maxCount;
		this.progressBar.updateOffset(step);
	}

	/**
	 * Despite the name, this only checks that at least two eligible tiles exist, of any kinds; it
	 * returns false while paused and stops scanning at the second hit.
	 */
	private static boolean hasMatchablePair() {
		boolean result = false;
		if (!paused) {
			int i = 0;
			Tile tile;

			for (int j = 0; j < GameManager.fruits.size(); j++) {
				tile = (Tile)GameManager.fruits.elementAt(j);
				if ((tile.kind != 19) && (tile.state != 1)
					&& (tile.state != -1) && (tile.state != 3)) {
					i++;
				} else {
					continue;
				}

				if (i >= 2) {
					result = true;
					break;
				}
			}
		}

		return result;
		
	}

	/**
	 * Records the previous state, then applies the side effects of the new one. State 0 starts the
	 * intro, 1 resumes the shared timers, and 2, 5, 6, 7 and 8 pause the same set of timers. After
	 * pausing, 5 pushes the tips screen, 6 opens propDialog on prop 1, 7 pushes the buy form and 8
	 * opens giftDialog.
	 */
	public static void setState(byte state) {
		previousState = currentState;
		currentState = state;
		switch (state) {
		case 0:
			// The prompt starts at x 0 and tweens to x 240 at y 427 over one second; draw waits
			// for exactly that position.
			if (startPrompt == null) {
				startPrompt = new Node(null);
				startPrompt.setAnimation(Animation.load("start", 0));

				startPrompt.setPosition(0.0F, 427.0F);
				TweenHelper.moveTo(startPrompt, 240.0F, 427.0F, 1.0F);
			}
			break;
		case 1:
			if (startPrompt != null) {
				// The nested setState(5) sets currentState to 5 and pauses the timers; when it
				// returns, the resume calls below still run.
				startPrompt = null;
				setState((byte) 5);
			}

			// Only cooldowns whose running flag is 1 are resumed; ids of finished cooldowns are
			// left alone.
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.resumeEvent(propSlots[i][0]);
				}
			}
			
			if (propCounts[0] != 0) {
				TimerManager.resumeEvent(propCounts[0]);
			}

			// Each GameManager timer is resumed only when its id is nonzero, i.e. currently
			// scheduled.
			if (GameManager.spawnTimerId != 0) {
				TimerManager.resumeEvent(GameManager.spawnTimerId);
			}

			if (GameManager.stepTimerId != 0) {
				TimerManager.resumeEvent(GameManager.stepTimerId);
			}

			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.resumeEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.resumeEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.resumeEvent(timedPropId);
			}
			break;
		case 2:
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			// Unlike the other timers, the countdown id is paused without a zero check.
			TimerManager.pauseEvent(propCounts[0]);

			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}

			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}

			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.pauseEvent(timedPropId);
			}
			break;
		case 5:
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			TimerManager.pauseEvent(propCounts[0]);

			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}

			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}

			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.pauseEvent(timedPropId);
			}

			ScreenManager.push(null, "collecttips");
			break;
		case 6:
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			TimerManager.pauseEvent(propCounts[0]);
			
			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}

			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}

			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.pauseEvent(timedPropId);
			}
			propDialog.selectedProp = 1;
			propDialog.show();
			break;
		case 7:
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			TimerManager.pauseEvent(propCounts[0]);

			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}

			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}
			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.pauseEvent(timedPropId);
			}
			ScreenManager.push("CollectBuyForm", "collectbuy");
			break;

		case 8:
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			TimerManager.pauseEvent(propCounts[0]);

			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}

			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}

			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}

			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}

			if (timedPropId != 0) {
				TimerManager.pauseEvent(timedPropId);
			}
			giftDialog.show();
			break;
		default:
			break;
		}
		
	}

	// Draws the cooldown overlay over each prop button whose timer is running
	private void drawPropOverlays(SpriteBatch batch) {
		// Draws a red box over each running prop button, shrinking by one fiftieth of the button's
		// height per cooldown tick. For an 80-pixel button the tick height is 1.6, so after 25
		// ticks the box covers 40 pixels. Slot 0 is drawn over "prompt", 1 over "refresh" and 2
		// over "bomb".
		for (int i = 0; i < propSlots.length; i++) {
			if (propSlots[i][1] != 1)
				continue;

			new Paint().setARGB(200, 255, 0, 0);

			switch (i) {
			case 0: {
				Node button = findChild("prompt");
				float tickHeight = button.height / 50.0F;
				float left = button.x;
				// The bottom edge is converted by Tools.flipY and every coordinate is divided by
				// Engine's scale before drawing shapes.
				float bottom = Tools.flipY(button.y, button.height);

				float overlayWidth = button.width;
				float overlayHeight = button.height - tickHeight * propSlots[i][2];

				// Shape drawing is wrapped between batch.end() and batch.begin(), in this order.
				batch.end();
				Engine.prepareShapes();
				Engine.shapes.begin(ShapeRenderer.ShapeType.Filled);
				Engine.shapes.setColor(1.0F, 0f, 0f, 0.8F);
				Engine.shapes.rect(left / Engine.scaleX, bottom / Engine.scaleY, overlayWidth / Engine.scaleX,
						overlayHeight / Engine.scaleY);
				Engine.shapes.end();
				batch.begin();
				break;
			}
			case 1: {
				Node button = findChild("refresh");
				float tickHeight = button.height / 50.0F;
				float left = button.x;
				float bottom = Tools.flipY(button.y, button.height);

				float overlayWidth = button.width;
				float overlayHeight = button.height - tickHeight * propSlots[i][2];

				batch.end();
				Engine.prepareShapes();
				Engine.shapes.begin(ShapeRenderer.ShapeType.Filled);
				Engine.shapes.setColor(1.0F, 0f, 0f, 0.8F);
				Engine.shapes.rect(left / Engine.scaleX, bottom / Engine.scaleY, overlayWidth / Engine.scaleX,
						overlayHeight / Engine.scaleY);
				Engine.shapes.end();
				batch.begin();

				break;
			}
			case 2: {
				Node button = findChild("bomb");
				float tickHeight = button.height / 50.0F;
				float left = button.x;
				float bottom = Tools.flipY(button.y, button.height);

				float overlayWidth = button.width;
				float overlayHeight = button.height - tickHeight * propSlots[i][2];

				batch.end();
				Engine.prepareShapes();
				Engine.shapes.begin(ShapeRenderer.ShapeType.Filled);
				Engine.shapes.setColor(1.0F, 0f, 0f, 0.8F);
				Engine.shapes.rect(left / Engine.scaleX, bottom / Engine.scaleY, overlayWidth / Engine.scaleX,
						overlayHeight / Engine.scaleY);
				Engine.shapes.end();
				batch.begin();
				break;
			}
			default:
				break;
			}

		}

	}

	/**
	 * The compound assignment raises GameSettings.gold by 2 before setGold receives the new total;
	 * a "+2" count item then rises 50 pixels from the tap.
	 */
	public static void tapAt(float x, float y) {
		GameSettings.setGold(GameSettings.gold += 2L);
		GameManager.addItemCountRect((byte) 0, 2, x, y, x, y - 50.0F);
	}

	/**
	 * Spends one pin: the new count is parsed from the button label's text, written back to
	 * GameSettings and the label. Any running prompt cooldown is cancelled before a new one
	 * starts, so one timer at most is tracked in slot 0. If the game finds a possible pair, two
	 * hint markers replace the current tips.
	 */
	public final void usePrompt() {
		if (GameSettings.pinCount <= 0) {
			return;
		}
		Node label = findChild("prompt");
		label = label.findChild("promptLabel");
		int i = Integer.parseInt(((Label) label.drawable).getText());
		i--;
		GameSettings.setPinCount((short) i);
		String text = String.valueOf(i);

		((Label) label.drawable).setText(new StringBuilder().append("{i:daojunumber:0:8}")
				.append(text).toString());
		if (propSlots[0][0] != 0) {
			TimerManager.cancel(new short[] { (short) propSlots[0][0] });
			propSlots[0][0] = 0;
		}
		// onFire counts this timer's firings and ends the cooldown at 50.
		short timerId = TimerManager.schedule(this, 360, (byte) 3, 50);
		propSlots[0][0] = timerId;
		propSlots[0][1] = 1;
		propSlots[0][2] = 0;
		GameManager.restartTimer();

		Tile[] pair = new Tile[2];
		boolean hasMove = this.game.hasPossibleMove(pair);
		if (hasMove) {
			tips.removeAllElements();
			Node firstMarker = new Node(null);
			firstMarker.setAnimation(Animation.load("tishi", 0));
			firstMarker.setPosition(pair[0].startX,
					pair[0].startY);
			firstMarker.setProperty((byte) 4,
					new Object[] { 0.3F });
			Node secondMarker = new Node(null);
			secondMarker.setAnimation(Animation.load("tishi", 0));
			secondMarker.setPosition(pair[1].startX,
					pair[1].startY);
			secondMarker.setProperty((byte) 4,
					new Object[] { 0.3F });
			tips.addElement(firstMarker);
			tips.addElement(secondMarker);
		}
	}

	/**
	 * Sends a flying item from propDialog to the progress bar and plays the bar's refill
	 * animation.
	 */
	public final void resetProgress() {
		GameManager.addItemRect((byte) 0, propDialog.getAbsoluteX(),
				propDialog.getAbsoluteY(), this.progressBar.getAbsoluteX(), this.progressBar.getAbsoluteY());
		this.progressBar.playRefillAnimation();
	}

	/**
	 * Returns with nothing spent when bombCount is 0; otherwise it decrements through the label
	 * text, as usePrompt does, then runs bomb().
	 */
	public final void useBomb() {
		if (GameSettings.bombCount <= 0) {
			return;
		}
		Node label = findChild("bomb");
		label = label.findChild("bombLabel");
		int i = Integer.parseInt(((Label) label.drawable).getText());
		i--;
		GameSettings.setBombCount((short) i);

		((Label) label.drawable).setText(new StringBuilder().append("{i:daojunumber:0:8}")
				.append(i).toString());
		bomb();
	}

	/** The bomb's effect, spending no bomb: a revive and the attack prop clear tiles with it too. */
	public final void bomb() {
		if (propSlots[2][0] != 0) {
			TimerManager.cancel(new short[] { (short) propSlots[2][0] });
			propSlots[2][0] = 0;
		}
		// The bomb cooldown restarts from tick 0 even if one was already running.
		short timerId = TimerManager.schedule(this, 20, (byte) 3, 50);
		propSlots[2][0] = timerId;
		propSlots[2][1] = 1;
		propSlots[2][2] = 0;
		// With four or fewer fruits, every eligible tile is cleared at once; origins come from the
		// bomb button, so pendingCells is not consumed here.
		if (GameManager.countFruits() <= 4) {
			Vector tiles = new Vector();
			int j = 0;
			do {
				for (int k = 0; k < GameManager.fruits.size(); k++) {
					Tile tile = (Tile) GameManager.fruits.elementAt(k);
					if ((tile.kind == 19) || (tile.state == 1)
							|| (tile.state == -1) || (tile.state == 3)) {
						continue;
					}
					j++;
					tiles.addElement(tile);
				}
			} while (j < GameManager.countFruits());
			byte[][] tally;
			if (GameConfig.gameState == 2) {
				tally = new byte[GameManager.targetKinds.length][2];
			} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
				tally = new byte[GameManager.targetKinds.length][2];
			} else {
				tally = null;
			}
			for (int k = 0; k < tiles.size(); k++) {
				Tile tile = (Tile) tiles.elementAt(k);
				tile.setState((byte) 3);

				GameManager.addItemRect((byte) 2, bombNode.getAbsoluteX(),
						bombNode.getAbsoluteY(), tile.startX, tile.startY);
				switch (tile.kind) {
				case 18:
					tile.selected = true;
					break;
				default:
					break;
				}
				switch (tile.action) {
				case 0:
					tile.selected = true;
					break;
				case 2:
					tile.selected = true;
					break;
				default:
					break;
				}

				if (GameConfig.gameState == 2) {
					for (int m = 0; m < GameManager.targetKinds.length; m++) {
						if (tile.kind != GameManager.targetKinds[m])
							continue;

						GameManager.addItemAt((byte) m, tile.startX, tile.startY);
						tally[m][0] = 1;
						tally[m][1]++;
					}
				} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
					for (int m = 0; m < GameManager.targetKinds.length; m++) {

						if (tile.kind != GameManager.targetKinds[m])
							continue;

						GameManager.addItemAt((byte) m, tile.startX, tile.startY);
						tally[m][0] = 1;
						tally[m][1]++;
					}
				}

			}

			if (GameConfig.gameState == 2) {

				for (int k = 0; k < GameManager.targetKinds.length; k++) {
					if (tally[k][0] != 1)
						continue;
					// Credited in pairs by integer division, as in autoMatch: five tiles of a kind
					// add 2.
					GameManager.clearedCounts[k] += tally[k][1] / 2;
					currentCounts[k].setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });
					switch (GameConfig.gameState) {
					case 2:
						if (GameManager.clearedCounts[k] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
							propCounts[1] += 1;
							if (propCounts[1] > maxCount) {
								propCounts[1] = maxCount;
							}
						}
						break;
					default:
						break;
					}

				}

			} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
				for (int k = 0; k < GameManager.targetKinds.length; k++) {
					if (tally[k][0] != 1)
						continue;
					GameManager.clearedCounts[k] += tally[k][1] / 2;
					CollectForm.currentCounts[k]
							.setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });
					if (GameManager.clearedCounts[k] <= GameManager.currentLevelConfig[2]) {
						CollectForm.propCounts[1] += 1;
						if (CollectForm.propCounts[1] > CollectForm.maxCount) {
							CollectForm.propCounts[1] = CollectForm.maxCount;
						}
					}
				}
			}
		} else {
			// Larger board: up to two random same-kind pairs are cleared, each attempt re-checking
			// that two eligible tiles remain.
			for (int attempt = 0; attempt < 2; attempt++) {
				if (hasMatchablePair()) {
					Tile tile;
					do {
						int index = GameManager.random.nextInt(GameManager.fruits.size());
						tile = (Tile) GameManager.fruits.elementAt(index);
					} while ((tile.state == 1) || (tile.kind == 19)
							|| (tile.state == -1) || (tile.state == 3));

					Tile lastTile = null;
					int partnerFound = 0;
					for (int tries = 0; tries < 10; tries++) {
						int j = 0;
						Tile partner;
						while (true) {
							if (j >= GameManager.fruits.size()) {
								partner = lastTile;
								break;
							}
							partner = (Tile) GameManager.fruits.elementAt(j);
							// Kind 19 need not be tested here, because the first tile is never
							// kind 19 and kinds must match.
							if ((!partner.equals(tile)) && (partner.state != 1)
									&& (tile.kind == partner.kind)
									&& (partner.state != -1) && (partner.state != 3)) {
								partnerFound = 1;
								break;
							}
							j++;
						}

						// partnerFound stays 1 after the first success, so the second attempt reuses
						// whichever partner the scan returns.
						if (partnerFound != 0) {
							tile.setState((byte) 3);
							partner.setState((byte) 3);
							GameManager.addItemRect((byte) 2, bombNode.getAbsoluteX(), bombNode.getAbsoluteY(),
									tile.startX, tile.startY);
							GameManager.addItemRect((byte) 2, bombNode.getAbsoluteX(), bombNode.getAbsoluteY(),
									partner.startX, partner.startY);

							switch (tile.kind) {
							case 16:
								tile.selected = true;
								pendingCells.addElement(new short[] { tile.startX,
										tile.startY });
								pendingCells.addElement(new short[] { partner.startX,
										partner.startY });
								break;
							case 17:
								tile.selected = true;
								partner.selected = true;
								break;
							case 18:
								tile.selected = true;
								partner.selected = true;
								break;
							case 20:
								tile.selected = true;
								break;
							default:
								break;
							}
							switch (tile.action) {
							case 0:
								tile.selected = true;
								break;
							case 1:
								tile.selected = true;
								pendingCells.addElement(new short[] { tile.startX,
										tile.startY });
								pendingCells.addElement(new short[] { tile.startX,
										tile.startY });
								break;
							case 2:
								tile.selected = true;
								break;
							default:
								break;
							}
							switch (partner.action) {
							case 0:
								partner.selected = true;
								break;
							case 1:
								partner.selected = true;
								pendingCells.addElement(new short[] { partner.startX,
										partner.startY });
								pendingCells.addElement(new short[] { partner.startX,
										partner.startY });
								break;
							case 2:
								partner.selected = true;
								break;
							default:
								break;
							}
							if (GameConfig.gameState == 2) {
								for (int k = 0; k < GameManager.targetKinds.length; k++) {

									if (tile.kind != GameManager.targetKinds[k])
										continue;

									GameManager.addItemAt((byte) k, tile.startX, tile.startY);
									GameManager.addItemAt((byte) k, partner.startX, partner.startY);
									GameManager.clearedCounts[k]++;

									currentCounts[k].setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });
									switch (GameConfig.gameState) {
									case 2:
										if (GameManager.clearedCounts[k] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
											propCounts[1] += 1;
											if (propCounts[1] > maxCount) {
												propCounts[1] = maxCount;
											}
										}
										break;
									default:
										break;
									}
								}

							} else if ((GameConfig.gameState == 0) && (GameManager.gameMode == 5)) {
								for (int k = 0; k < GameManager.targetKinds.length; k++) {

									if (tile.kind != GameManager.targetKinds[k]) {
										continue;
									}
									GameManager.addItemAt((byte) k, tile.startX, tile.startY);
									GameManager.addItemAt((byte) k, partner.startX, partner.startY);
									GameManager.clearedCounts[k]++;

									CollectForm.currentCounts[k].setProperty((byte) 1, new Object[] { GameManager.clearedCounts[k] });
									if (GameManager.clearedCounts[k] <= GameManager.currentLevelConfig[2]) {
										CollectForm.propCounts[1] += 1;

										if (CollectForm.propCounts[1] > CollectForm.maxCount) {
											CollectForm.propCounts[1] = CollectForm.maxCount;
										}
									}
								}
							}

							SoundPlayer.play("yx_boom.ogg", false);

							GameManager.addItemCountRect((byte) 1, GameManager.baseScore, tile.startX, tile.startY, tile.startX, tile.startY - 50);
							GameManager.addItemCountRect((byte) 1, GameManager.baseScore, partner.startX, partner.startY, partner.startX, partner.startY - 50);
							break;
						}
						lastTile = partner;
					}
				}
			}
		}
		// Recorded even when nothing could be cleared.
		GameManager.lastActionTime = SystemClock.elapsedRealtime();

	}

	/**
	 * Asks the game for a possible pair and, if one exists, replaces tips with two hint markers at
	 * the tiles' start positions; when none is found the old markers stay.
	 */
	public final void showTips() {
		Tile[] pair = new Tile[2];
		boolean hasMove = this.game.hasPossibleMove(pair);
		if (hasMove) {
			tips.removeAllElements();
			Node firstMarker = new Node(null);
			firstMarker.setAnimation(Animation.load("tishi", 0));
			firstMarker.setPosition(pair[0].startX,
					pair[0].startY);
			firstMarker.setProperty((byte) 4,
					new Object[] { 0.3F });
			Node secondMarker = new Node(null);
			secondMarker.setAnimation(Animation.load("tishi", 0));
			secondMarker.setPosition(pair[1].startX,
					pair[1].startY);
			secondMarker.setProperty((byte) 4,
					new Object[] { 0.3F });
			tips.addElement(firstMarker);
			tips.addElement(secondMarker);
		}
	}

	/**
	 * Set by the first pointer down and consumed by pickNode, so each touch is picked once at
	 * most.
	 */
	public boolean touchActive;
	/**
	 * Pointers currently down, as counted by touchDown and touchUp.
	 */
	public byte touchCount;
	/**
	 * Timer that auto-hides the prop panel; 0 means none is scheduled.
	 */
	static short timedPropId = 0;
	static PropDialog2 propDialog = null;
	public static boolean propDialogOpen = false;
	/**
	 * Queue of short[]{x, y} origins for flying items: autoMatch takes from the front, and kind-16
	 * clears and action-1 tiles append to the back.
	 */
	public static Vector pendingCells = new Vector();
	public static PropDialog giftDialog = null;
	public static boolean giftDialogOpen = false;
	public int speedScale;

	/**
	 * If any of the three prop stocks is empty, it switches to state 8 and the gift dialog
	 * instead. Otherwise it slides the hidden panel to the centre of a 480-wide layout, e.g. a
	 * 200-wide panel ends at x 140. It then schedules the auto-hide timer that onFire handles.
	 */
	public final void showPropPanel() {
		if ((GameSettings.pinCount == 0) || (GameSettings.rainbowCount == 0) || (GameSettings.bombCount == 0)) {
			setState((byte) 8);
		} else {

			if (!this.propLabel.isVisible()) {
				this.propLabel.setVisible(true);
				float centreX = ((480 - this.propLabel.width) / 2.0F);

				Tween.to(this.propLabel, 0, 0.5F).target(centreX, this.propLabel.y).start(Engine.tweenManager);
				// Scheduled only when the panel was hidden, so repeated calls do not stack hide
				// timers.
				timedPropId = TimerManager.schedule(this, 3000, (byte) 1, 1);
			}
		}
		GameManager.lastActionTime = SystemClock.elapsedRealtime();
		
	}

	/**
	 * Slides the panel off the left edge by its own width; ResumeTimerCallback runs when the tween
	 * completes.
	 */
	public final void hidePropPanel() {
		if (this.propLabel.isVisible()) {
			Tween.to(this.propLabel, 0, 0.5F).target(-this.propLabel.width,
					this.propLabel.y).start(Engine.tweenManager).setCallback(new ResumeTimerCallback(this));
		}
	}

	/**
	 * Draws one frame and advances per-state logic; any exception is logged and the rest of the
	 * frame is skipped. Board update only happens in state 1, while states 2, 6, 7 and 8 draw the
	 * board frozen; in state 5 only the form, panel and dialogs are drawn.
	 */
	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		try {
			if (this.lightNode.isVisible()) {
				this.lightAngle += 5;
				// Wraps only past 360, so 360 itself is drawn and 365 becomes 5.
				if (this.lightAngle > 360) {
					this.lightAngle %= 360;
				}
				this.lightNode.setRotation(this.lightNode.width >> 1,
						this.lightNode.height >> 1,
						-this.lightAngle * 1.0F);
			}
			super.draw(batch, x, y);
			if (this.lightNode.isVisible()) {
				// The half-transparent black screen cover must sit between batch.end() and
				// batch.begin(); the light and colour label are drawn after it so they appear on
				// top.
				batch.end();
				Engine.prepareShapes();
				Engine.shapes.begin(ShapeRenderer.ShapeType.Filled);
				Engine.shapes.setColor(0.0F, 0f, 0f, 0.5F);
				Engine.shapes.rect(0.0F, 0.0F, HlgeConfig.CONF_SCREEN_WIDTH
						/ Engine.scaleX, HlgeConfig.CONF_SCREEN_HEIGHT / Engine.scaleY);
				Engine.shapes.end();
				batch.begin();
				this.lightNode
						.draw(batch, this.lightNode.x, this.lightNode.y);
				this.colorLabel
						.draw(batch, this.colorLabel.x, this.colorLabel.y);
			}

			switch (currentState) {
			case 0:
				if (startPrompt != null) {
					startPrompt
							.draw(batch, startPrompt.x, startPrompt.y);
				}

				// Exact float comparison works because the tween ends on these same values set in
				// setState(0).
				if ((startPrompt.x == 240.0F)
						&& (startPrompt.y == 427.0F)
						&& (startCountdown == -1)) {
					startCountdown = 0;
				}
				if (startCountdown != -1) {
					startCountdown = ((byte) (startCountdown + 1));

					// About 20 frames after the prompt settles, it is disposed and the tips screen
					// opens via state 5.
					if (startCountdown >= 20) {
						startPrompt.dispose();
						startPrompt = null;
						startCountdown = -1;
						setState((byte) 5);
					}
				}
				break;
			case 1:
				frameCounter++;

				updateProgress();
				this.game.update();

				this.game.draw(batch);
				// Every 20th frame, when idle and the board has 50 fruits or fewer, a board with
				// no matching pair but at least two eligible tiles and two idle fruits is shuffled
				// by refreshBoard.
				if (frameCounter == 20) {
					frameCounter = 0;
					if ((!busy) && (!paused) && (!GameManager.bonusDone)
							&& (GameManager.fruits.size() <= 50)) {
						boolean hasPair = this.game.hasMatchingPair();
						if (!hasPair) {
							boolean hasMatchable = hasMatchablePair();
							if ((hasMatchable) && (GameManager.active)) {
								boolean hasIdlePair = GameManager.hasTwoIdleFruits();
								if (hasIdlePair) {
									refreshBoard();
								}
							}
						}
					}
				}
				drawPropOverlays(batch);
				break;
			case 2:
				updateProgress();
				this.game.draw(batch);
				drawPropOverlays(batch);
				// State 2 also draws the sprite the player is holding, on top of the board.
				if (GameManager.selectedSprite != null) {
					GameManager.selectedSprite.draw(batch,
							GameManager.selectedSprite.x,
							GameManager.selectedSprite.y);
				}
				break;
			case 6:
				updateProgress();
				this.game.draw(batch);
				drawPropOverlays(batch);
				break;
			case 7:
				updateProgress();
				this.game.draw(batch);
				drawPropOverlays(batch);
				break;
			case 8:
				updateProgress();
				this.game.draw(batch);
				drawPropOverlays(batch);
				break;
			default:
				break;
			}

			if (this.propLabel.isVisible()) {
				this.propLabel.draw(batch, this.propLabel.x,
						this.propLabel.y);
			}
			// Dialog flags are set elsewhere; draw only reads them.
			if (propDialogOpen) {
				propDialog.draw(batch, propDialog.x,
						propDialog.y);
			}

			if (giftDialogOpen) {
				giftDialog.draw(batch,
						giftDialog.x,
						giftDialog.y);
			}
		} catch (Exception e) {
			Log.e("FruitLinkGame", "run paint in CollectForm");
		}
	
	}

	/**
	 * Handles every timer this form scheduled. A tick of the countdown id lowers the seconds-left
	 * value, clamped to 0 to maxCount. A tick of a cooldown id advances its slot, and at 50 the
	 * cooldown ends and its timer is cancelled. The panel timer hides the prop panel.
	 */
	@Override
	public final void onFire(short timerId, int count) {
		if (timerId == propCounts[0]) {
			propCounts[1] -= 1;
			if (propCounts[1] < 0) {
				propCounts[1] = 0;
			}
			// Also clamps values pushed past maxCount by refundProp.
			if (propCounts[1] >= maxCount) {
				propCounts[1] = maxCount;
			}
		}

		for (int i = 0; i < propSlots.length; i++) {
			if (timerId == propSlots[i][0]) {
				propSlots[i][2]++;
				if (propSlots[i][2] == 50) {
					propSlots[i][1] = 0;
					propSlots[i][2] = 0;
					TimerManager.cancel(new short[] { timerId });
					// Buttons are refreshed only when the finished prop has no stock left, letting
					// the no-prop layout appear once no cooldown remains.
					if ((i == 0) && (GameSettings.pinCount == 0)) {
						updatePropButtons();
					} else if ((i == 1)
							&& (GameSettings.rainbowCount == 0)) {
						updatePropButtons();
					} else if ((i == 2)
							&& (GameSettings.bombCount == 0)) {
						updatePropButtons();
					}

				}

			}

		}

		if (timerId == timedPropId) {
			TimerManager.cancel(new short[] { timedPropId });
			timedPropId = 0;
			hidePropPanel();
		}
	
	}

	@Override
	public final void dispose() {
		try {
			super.dispose();
			GameManager.cancelTweens();
		} catch (Exception e) {
			Log.e("FruitLinkGame", "Exception in dispose");
		}
	}

	/**
	 * Counts every pointer down, but only pointer 0 arriving as the sole touch arms touchActive
	 * and reaches the base handler; other touches return false.
	 */
	@Override
	public final boolean touchDown(float x, float y,
			int pointer, int button) {
		boolean handled;

		this.touchCount = ((byte) (this.touchCount + 1));
		if ((pointer == 0) && (this.touchCount == 1)) {
			this.touchActive = true;
			handled = super.touchDown(x, y, pointer,
					button);
		} else {
			handled = false;
		}
		return handled;

	}

	/**
	 * Counts down only for pointers 0 and 1; the base handler runs once the count returns to 0.
	 */
	@Override
	public final boolean touchUp(int x, int y,
			int pointer, int button) {
		boolean handled = false;

		if ((pointer == 0) || (pointer == 1)) {
			this.touchCount = ((byte) (this.touchCount - 1));
		}
		if (this.touchCount == 0) {
			this.touchActive = false;
			handled = super.touchUp(x, y, pointer,
					button);
		}
		return handled;
	}

	/**
	 * Runs at most once per armed touch and clears pending removals first. An open propDialog or
	 * giftDialog takes the pick; with bonusGiven and neither open, the result is null. Otherwise a
	 * tap off the prompt button clears tips, and a tap on no child goes to the board while the
	 * game is active. Exceptions yield null.
	 */
	@Override
	public final Node pickNode(float x, float y) {
		Node picked = this;
		try {
			GameManager.lastActionTime = SystemClock.elapsedRealtime();
			
			Node node;
			if (this.touchActive) {
				this.touchActive = false;
				if (GameManager.pendingRemovals.size() > 0) {
					GameManager.pendingRemovals.removeAllElements();
				}

				if (GameManager.bonusGiven || propDialogOpen || giftDialogOpen) {
					if (propDialogOpen) {
						picked = propDialog.pickNode(x, y);
					}
					else if (giftDialogOpen) {
						picked = giftDialog.pickNode(x,y);
					}
					else {
						picked = null;
					}

				} else {
					node = findChild("prompt");

					boolean onPrompt = Tools.inRect(x, y, node.x, node.y, node.x + node.width, node.y + node.height);

					if (!onPrompt) {
						tips.removeAllElements();
					}
					node = super.pickNode(x, y);
					if (node == null) {
						if (GameManager.active) {
							// Coordinates are truncated to short for the board; the form itself
							// stays the picked node.
							this.game.handleTap((short) x, (short) y);
						}
					} else
						picked = node;
				}

			} else {
				picked = null;
			}
		}
		catch (Exception e) {
			Log.e("FruitLinkGame", "exception in CollectForm run onTouchDown");
			picked = null;
		}

		return picked;
	}

	/**
	 * Drags reach the board only while the game is active, then pass to the base handler either
	 * way.
	 */
	@Override
	public final boolean onTouchMove(float x, float y) {
		boolean handled;

		try {
			if (GameManager.active) {
				this.game.onTouch((short) x, (short) y);
			}
			handled = super.onTouchMove(x, y);
		} catch (Exception e) {
			Log.e("FruitLinkGame", "exception in CollectForm run onTouchMove");
			handled = false;
		}

		return handled;
	}

	/**
	 * Keeps tips when the touch ends on the prompt button, so the hint just requested stays
	 * visible, and clears the board selection.
	 */
	@Override
	public final boolean onTouchEnd(float x, float y) {
		Node button = findChild("prompt");

		boolean onPrompt = Tools.inRect(x, y, button.x, button.y, button.x + button.width, button.y + button.height);

		if (!onPrompt) {
			tips.removeAllElements();
		}
		this.game.clearSelection();
		return super.onTouchEnd(x, y);
	}

	/**
	 * Sends a flying item to the progress bar and adds one to the seconds-left value; no clamp is
	 * applied here, and onFire clamps it on the next tick.
	 */
	public final void refundProp(float x, float y) {
		GameManager.addItemRect((byte) 0, x, y, this.progressBar.getAbsoluteX(),
				this.progressBar.getAbsoluteY());
		propCounts[1] += 1;
	}

	/**
	 * Binds nodes and resets the shared static state for a new round. Nodes must be looked up
	 * before updatePropButtons and setupFruits, which read them. Leftover cooldown and panel
	 * timers are cancelled before their slots are zeroed, since the arrays are static. The
	 * countdown timer starts here and setState(0) begins the intro.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		Engine.preload(new String[] { "scmszanting" });

		this.noPropLabel = findChild("label_noprop");
		this.clickPropLabel = findChild("label_clickprop");
		this.clickPropLabel.setVisible(false);
	
		this.lightNode = findChild("label_light");
		this.lightNode.setVisible(false);
		this.propLabel = findChild("label_prop");
		this.propLabel.setPosition(-this.propLabel.width,
				this.propLabel.y);

		this.propLabel.setVisible(false);
		this.propLabel.setTouchable(true);
		this.colorLabel = findChild("label_color");
		this.colorLabel.setVisible(false);
		propDialog = (PropDialog2) findChild("propDialog");
		// propDialog waits at x 480, just past the right edge of the layout, and giftDialog waits
		// just past the left edge.
		propDialog.setPosition(480.0F, propDialog.y);
		propDialogOpen = false;
		giftDialog = (PropDialog) findChild("giftDialog");
		giftDialog.setPosition(-giftDialog.width, giftDialog.y);
		giftDialogOpen = false;
		Node testLabel = new Node(this);
		testLabel.setAnimation(Label.parse("{f::32:#FFFFFFFF::4}test"));
		scoreLabel = findChild("score");
		scoreLabel.setProperty((byte) 1, new Object[] { 0 });
		waveLabel = findChild("currentwave");
		waveLabel.setProperty((byte) 1, new Object[] { 1 });
		this.progressBar = ((RecoveryBar) findChild("progress"));
		this.progressBar.setMaxOffset(this.progressBar.width);
		prompt = findChild("prompt");
		bombNode = findChild("bomb");
		refreshNode = findChild("refresh");
		promptLabel = findChild("prompt").findChild("promptLabel");
		bombLabel = findChild("bomb").findChild("bombLabel");
		refreshLabel = findChild("refresh").findChild("refreshLabel");
		urgencyLabel = findChild("label_urgency");
		urgencyLabel.setVisible(false);
		((Label) promptLabel.drawable).setText(new StringBuilder().append("{i:daojunumber:0:2}")
				.append(GameSettings.pinCount).toString());
		((Label) bombLabel.drawable).setText(new StringBuilder().append("{i:daojunumber:0:2}")
				.append(GameSettings.bombCount).toString());
		((Label) refreshLabel.drawable).setText(new StringBuilder().append("{i:daojunumber:0:2}")
				.append(GameSettings.rainbowCount).toString());

		// The labels were filled from GameSettings just above, so the buttons match current stock
		// before play.
		updatePropButtons();
		tips.removeAllElements();
		busy = false;
		paused = false;
		int i;
		for (i = 0; i < propSlots.length; i++) {
			if (propSlots[i][0] != 0) {
				TimerManager.cancel(new short[] { (short) propSlots[i][0] });
			}

		}

		for (i = 0; i < propSlots.length; i++) {
			for (int j = 0; j < propSlots[i].length; j++) {
				propSlots[i][j] = 0;
			}

		}

		if (timedPropId != 0) {
			TimerManager.cancel(new short[] { timedPropId });
			timedPropId = 0;
		}

		if (pendingCells.size() > 0) {
			pendingCells.removeAllElements();
		}
		// A new GameManager is created each round and reset with its controls disabled.
		this.game = new GameManager();

		this.game.disableControls();
		this.game.reset();
		startCountdown = -1;
		startPrompt = null;
		for (i = 0; i < fruitBgs.length; i++) {
			fruitBgs[i] = findChild(new StringBuilder().append("fruit_bg").append(i).toString());
			fruits[i] = findChild(new StringBuilder().append("fruit").append(i).toString());
			counts[i] = findChild(new StringBuilder().append("count").append(i).toString());
			currentCounts[i] = findChild(new StringBuilder().append("currentcount").append(i).toString());
			obliqueLabels[i] = findChild(new StringBuilder().append("label_oblique").append(i).toString());
		}

		setupFruits();
		// The id goes into propCounts[0], which setState pauses and resumes and onFire matches
		// against.
		propCounts[0] = TimerManager.schedule(this, 1000, (byte) 2, 0);
		maxCount = totalTime / 1000;
		// The round starts at full value, 60 for the default totalTime.
		propCounts[1] = maxCount;

		GameManager.maxTime = totalTime;
		setState((byte) 0);
	

	}

	/**
	 * Arms touch input and clears the pointer count so a touch left over from the previous screen
	 * does not block picking.
	 */
	@Override
	public final void onShown() {
		super.onShown();
		this.touchActive = true;
		this.touchCount = 0;
		GameManager.lastActionTime = SystemClock.elapsedRealtime();
	}

	@Override
	public final void onCovered() {
		super.onCovered();
	}

	/**
	 * With no stock and no cooldown running on any prop, it shows the no-prop label and routes the
	 * prompt button to CollectTutorialStep1. Otherwise each button shows its count, and its attribute-3
	 * value is 1 when empty and 0 when stocked.
	 */
	public final void updatePropButtons() {
		// Stock alone is not enough: a button whose cooldown is still running keeps its normal
		// layout until onFire ends it.
		if ((GameSettings.pinCount == 0)
				&& (GameSettings.rainbowCount == 0)
				&& (GameSettings.bombCount == 0)
				&& (propSlots[0][1] == 0)
				&& (propSlots[1][1] == 0)
				&& (propSlots[2][1] == 0)) {
			this.noPropLabel.setVisible(true);
			this.clickPropLabel.setVisible(false);
			promptLabel.setVisible(false);
			refreshLabel.setVisible(false);
			bombLabel.setVisible(false);
			this.refreshNode.setAnimation(Animation.load("ui1", 20));
			this.refreshNode.setProperty((byte) 3, new Object[] { (byte) 4, 1 });
			this.bombNode.setAnimation(Animation.load("ui1", 21));
			this.bombNode.setProperty((byte) 3, new Object[] { (byte) 4, 1 });
			prompt.setAnimation(Animation.load("ui1", 64));
			prompt.setListener(2, new CollectTutorialStep1(this));
		} else {
			this.noPropLabel.setVisible(false);
			if (GameSettings.pinCount == 0) {
				prompt.setAnimation(Animation.load("ui1", 19));
				prompt.setProperty((byte) 3, new Object[] { (byte) 4, 1 });
				promptLabel.setVisible(false);

			} else {
				this.prompt.setAnimation(Animation.load("ui1", 19));
				prompt.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
				promptLabel.setProperty((byte) 1, new Object[] { GameSettings.pinCount });
				promptLabel.setVisible(true);
			}

			if (GameSettings.rainbowCount == 0) {
				this.refreshNode.setAnimation(Animation.load("ui1", 20));
				this.refreshNode.setProperty((byte) 3, new Object[] { (byte) 4, 1 });
				refreshLabel.setVisible(false);
			} else {
				this.refreshNode.setAnimation(Animation.load("ui1", 20));
				this.refreshNode.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
				refreshLabel.setProperty((byte) 1, new Object[] { GameSettings.rainbowCount });
				refreshLabel.setVisible(true);
			}

			if (GameSettings.bombCount == 0) {
				this.bombNode.setAnimation(Animation.load("ui1", 21));
				this.bombNode.setProperty((byte) 3, new Object[] { (byte) 4, 1 });
				bombLabel.setVisible(false);
			} else {
				this.bombNode.setAnimation(Animation.load("ui1", 21));
				this.bombNode.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
				bombLabel.setProperty((byte) 1, new Object[] { GameSettings.bombCount });
				bombLabel.setVisible(true);
			}
		}
	}

	/**
	 * Shuffles the board: it stops all timers, deactivates the game, clears the slot array and the
	 * hint list for the current gameState, then tweens every still-present tile to one central
	 * cell. Locking on GameManager.fruits keeps the list steady while it is scanned.
	 */
	public final synchronized void refreshBoard() {
		synchronized (GameManager.fruits) {
			System.out.println("run refresh in CollectForm");
			TimerManager.stop();
			GameManager.active = false;
			GameManager.phase = 0;
			for (int i = 0; i < GameManager.fruitSlots.length; i++) {
				GameManager.fruitSlots[i] = null;
			}

			switch (GameConfig.gameState) {
			case 0:
				if (tips.size() > 0) {
					tips.removeAllElements();
				}

				break;
			// gameState 1 keeps its hints in SurvivalForm.hintLabels rather than tips.
			case 1:
				if (SurvivalForm.hintLabels.size() > 0) {
					SurvivalForm.hintLabels.removeAllElements();
				}

				break;
			case 2:
				if (tips.size() > 0) {
					tips.removeAllElements();
				}

				break;
			default:
				break;
			}

			Tile tile;
			this.pieceCount = 0;
			// Counts tiles still on the board; kind 19 is included here, unlike the eligibility
			// checks elsewhere.
			for (int i = 0; i < GameManager.fruits.size(); i++) {
				tile = (Tile) GameManager.fruits.elementAt(i);
				if ((tile.state != 1) && (tile.state != 3) && (tile.state != -1)) {
					this.pieceCount += 1;
				}
			}
			this.animCount = 0;
			for (int i = 0; i < GameManager.fruits.size(); i++) {
				tile = (Tile) GameManager.fruits.elementAt(i);
				if ((tile.state != 1) && (tile.state != 3) && (tile.state != -1)) {

					// The current start position is saved as the tile's home before the tween
					// moves the sprite.
					tile.homeX = tile.startX;
					tile.homeY = tile.startY;
					tile.previousEffect = null;
					boolean[] done = new boolean[1];

					Tween tween = TweenHelper.moveTo(tile.sprite,
							GameManager.columnPositions[3],
							GameManager.rowPositions[5], 0.5F)
							.setCallback(new CollectShuffleCallback(this, done));
					// tweens and tweenDone are filled in step. The flag shared with
					// CollectShuffleCallback marks when each tween has finished.
					GameManager.tweens.addElement(tween);
					// Each tween gets its own one-element flag, added in the same order as the
					// tween so the two lists stay index-aligned.
					done[0] = false;
					GameManager.tweenDone.addElement(done);
				}
			}
		}
	}

}
