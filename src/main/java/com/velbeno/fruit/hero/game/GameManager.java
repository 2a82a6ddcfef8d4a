package com.velbeno.fruit.hero.game;

import android.util.Log;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public final class GameManager implements TimerCallback {
	public static byte[] levelLayout;

	public static short[] columnX;

	private static byte[] kindBuffer;

	public static short hintX;

	public static short hintY;

	public static boolean canMove;

	public static short[] rowY;

	public static int score;

	static Node boardSprite = null;

	public static boolean firstStart = true;

	public static volatile Vector tiles = new Vector();

	public static Vector slotItems = new Vector();

	public static Vector arrowItems = new Vector();

	public static Vector effectItems = new Vector();

	public static Vector hintTiles = new Vector();

	public static Vector removedTiles = new Vector();

	protected static int[][] copyOfColors = new int[108][78];

	/**
	 * 70 entries per map match the 7 x 10 cells of the board.
	 */
	static byte[][] levelMaps = new byte[17][70];

	private static boolean stateFlag = false;

	public static byte level = 0;

	static Random random = new Random();

	public static int gameType = 0;

	public static Tile[] selectedTiles = new Tile[2];

	static byte selectedCount = 0;

	public static Vector popups = new Vector();

	static byte selectedKind = -1;

	static byte previousKind = -1;

	public static int comboGap = 10;

	public static long elapsedTime = 0;

	public static int[] clearCounter = new int[3];

	public static final int[] points = { 3000, 2000, 1000, 1000, 1000, 1000,
			1000, 1000 };

	public static final int[] yOffset = { 17, 17, 17, 17, 18, 19, 20, 21 };

	public static byte fruitSpell = 0;

	static short itemTimerId = 0;

	static short bonusTimerId = 0;

	static byte checkerHolder = -1;

	public static byte lastTimeBoost = 0;

	private static long startTime = -1;

	private static long endTime = -1;

	public static short comboCount = 0;

	static boolean firstTouch = true;

	static byte fruityType = -1;

	public static long timeFlag = 0;

	public static long pauseTime = 0;

	public static long resumeTime = 0;

	public static boolean bonusTime = false;

	public static boolean isRunning = false;

	static boolean[] propUsed = new boolean[4];

	public static Vector bonusOverlays = new Vector();

	public static boolean lightCreated = false;

	static byte[][] levelMapsCopy = new byte[17][70];

	public static int[][] levelStars = new int[20][3];

	public static int[] starScores = new int[3];

	public static int totalScore = 0;

	public static byte colorCount = 6;

	public static int[] colorCounters = new int[6];

	static Vector pendingPairs = new Vector();

	public static boolean isTutorial = false;

	static short minorLevelNum = 0;

	public static int hitPoints = 0;

	public static int[][] challengeRecords = new int[18][3];

	public static GameManager instance = null;

	public static long hintDelay = 6000;

	public static long lastActionTime = 0;

	public static long hintTime = 0;

	public static byte difficulty = -1;

	public static Vector floatingTexts = new Vector();

	public static boolean slotCreated = false;

	public static boolean message = false;

	public static int countdownSeed = 0;

	public static short forwardTurn = 0;

	static boolean shuffling = false;

	static short defeatedOpponents = 0;

	static short extraTurn = 0;

	public static int challengeGap = 5000;

	public static int levelTime = 0;

	public static int duration = 0;

	public static int startTimeChallenge = 0;

	public static boolean touchEnabled = true;

	static short extraTimerId = 0;

	static int opponentHpRange = 0;

	public static long shakeDelay = 0;

	public static Vector collectItems = new Vector();

	public static Vector flyingItems = new Vector();

	public static Tile collection = null;

	public static short[] pointer = new short[2];

	public static short[] pointerLocals = new short[2];

	public static Vector tweens = new Vector();

	/**
	 * Kept parallel to tweens. Every tween added there gets its done flag here at the same index,
	 * so both must be appended together.
	 */
	public static Vector tweenDone = new Vector();

	public static boolean explosion = false;

	static Vector explodingTiles = new Vector();

	public static boolean selection = false;

	public static boolean hintShown = false;

	public static boolean appealFlag = false;

	public static boolean bombShown = false;

	public static boolean freezeShown = false;

	public static boolean arrowShown = false;

	public static short opponentBonus = 0;

	public static short reflectBonus = 0;

	public static int levelScore = 0;

	public static int targetScore = 0;

	public static boolean paused = false;

	public static boolean gameOver = false;

	public static int currentNodeIndex = 0;

	public static boolean isTimeout = false;

	public static Node sceneText = null;

	public static ArrayList sceneItems = new ArrayList();

	public static int nextPage = 0;

	public int delay3d;

	public long shuffleDuration = 2000;

	boolean isTimedMode = false;

	boolean isPaused = false;

	byte pendingKind = -1;

	boolean hintActive = false;

	public boolean enabled = true;

	boolean showHint = true;

	boolean bombPending = false;

	boolean freezePending = false;

	Node effectSprite = null;

	int fruitCount = 0;

	int currentFruitCount = 0;

	public long pauseStart = 0;

	public long pauseDuration = 0;

	public int[] starThresholds = new int[3];

	boolean linkFound = false;

	short originY = 0;

	short originX = 0;

	short targetY = 0;

	short targetX = 0;

	boolean turnFound = false;

	/**
	 * The recursive walks keep their result in these fields rather than in the return values of
	 * the inner calls. moveXBuffer writes scanY and moveYBuffer writes probeY, so read the field
	 * before starting another walk of the same kind.
	 */
	short probeY = 0;

	short scanY = 0;

	short probeX = 0;

	short scanX = 0;

	/**
	 * Cell centres are fixed. Columns are 63 px apart from 52 and rows 62 px apart from 153, so
	 * column 3 is at x 241, row 5 at y 463, and the last cell (column 6, row 9) at 430, 711. The
	 * board walks and the bomb blast step by these same 63 and 62, so the values must stay in
	 * step.
	 */
	public GameManager() {
		columnX = new short[7];
		rowY = new short[10];
		for (int i = 0; i < columnX.length; i++)
			columnX[i] = (short) (i * 63 + 52);
		for (int i = 0; i < rowY.length; i++)
			rowY[i] = (short) (i * 62 + 153);
		instance = this;
	}

	/**
	 * True as soon as any tile has type 18, 19 or 20. An empty board gives false.
	 */
	private static boolean hasSpecialTile() {
		boolean found = false;
		for (int i3 = 0; i3 < tiles.size(); i3++) {
			Tile tile = (Tile) tiles.elementAt(i3);
			if ((tile.type == 20) || (tile.type == 19) || (tile.type == 18)) {
				found = true;
				break;
			}
		}
		return found;
	}

	// Moves every fruit to the board centre, deals the kinds out again in
	// pairs and moves the fruits back to their cells.
	private void changerFruitToDifferent() {
		try {
			SoundPlayer.play("combSound1.ogg");
			// The whole reshuffle holds the tiles lock, so code that also synchronizes on tiles
			// cannot change the list while kinds are being dealt.
			synchronized (tiles) {
				if (isTimedMode)
					shuffleDuration = 5000;
				else
					shuffleDuration = 2000;
				canMove = false;
				TimerManager2.stop();
				for (int u = 0; u < GameForm.timerEvents.length; u++) {
					if (GameForm.timerEvents[u][1] == 1)
						TimerManager2.resumeEvent(GameForm.timerEvents[u][0]);
				}
				TimerManager2.resumeEvent(GameForm.levelTimers[0]);
				if ((gameType == 5) && (bonusTimerId != 0))
					TimerManager2.resumeEvent(bonusTimerId);
				if ((gameType == 5) && (itemTimerId != 0))
					TimerManager2.resumeEvent(itemTimerId);
				if ((gameType == 6) && (bonusTimerId != 0))
					TimerManager2.resumeEvent(bonusTimerId);
				if ((gameType == 6) && (itemTimerId != 0))
					TimerManager2.resumeEvent(itemTimerId);
				if (extraTimerId != 0)
					TimerManager2.resumeEvent(extraTimerId);
				// Input is locked and both selection slots are cleared, so a pair picked before
				// the shuffle cannot be matched against the new kinds. Every path that ends the
				// shuffle must undo this: clear the selection, set checkerHolder to -1, re-enable
				// touch and clear shuffling.
				touchEnabled = false;
				selectedCount = 0;
				for (int u = 0; u < selectedTiles.length; u++)
					selectedTiles[u] = null;
				switch (GameConfig.gameState) {
				case 0:
					if (GameForm.pendingEffects.size() > 0)
						GameForm.pendingEffects.removeAllElements();
					break;
				case 1:
					if (SurvivalForm.pendingEffects.size() > 0)
						SurvivalForm.pendingEffects.removeAllElements();
					break;
				case 2:
					if (CollectForm.pendingEffects.size() > 0)
						CollectForm.pendingEffects.removeAllElements();
					break;
				}
				// Only tiles with a sprite and not in state 1, 3 or -1 take part. The move back
				// uses the same filter.
				fruitCount = 0;
				for (int i = 0; i < tiles.size(); i++) {
					Tile tile = (Tile) tiles.elementAt(i);
					if ((tile.state == 1) || (tile.state == 3) || (tile.state == -1))
						continue;
					else if (tile.sprite != null)
						fruitCount++;
				}
				currentFruitCount = 0;
				if (fruitCount > 0) {
					System.out
							.println("run changeFruitToDifferent in GameManager: 1:fruitCount = "
									+ fruitCount);
					int fruitCounter2 = 0;
					for (int i = 0; i < tiles.size(); i++) {
						Tile tile = (Tile) tiles.elementAt(i);
						if ((tile.state == 1) || (tile.state == 3) || (tile.state == -1))
							continue;
						else if (tile.sprite != null) {
							fruitCounter2++;
							tile.x = tile.xx;
							tile.y = tile.yy;
							tile.connection = null;
							final boolean[] done = new boolean[1];
							aurelienribon.tweenengine.Tween l = null;
							// If the move tween cannot be built, the tile counts as arrived at
							// once. The tile that brings the count up to fruitCount runs the
							// redeal below.
							try {
								l = (aurelienribon.tweenengine.Tween) TweenHelper.moveTo(tile.sprite,
										columnX[3],
										rowY[5],
										0.5f).setCallback(
										new ChangeFruitToDifferentCallback(this, done));
							} catch (Exception e) {
								done[0] = true;
								currentFruitCount++;
								if (currentFruitCount == fruitCount) {
									System.out
											.println("run changeFruitToDifferent in GameManager: :currentFruitCount = "
													+ currentFruitCount
													+ " == fruitCount = "
													+ fruitCount);
									int levelFruitNum = 0;
									for (int k = 0; k < tiles.size(); k++) {
										final Tile other = (Tile) tiles.elementAt(k);
										if ((tile.type != 16)
												&& (tile.type != 21)
												&& (other.state == 0)
												&& !isBlockedKind(other.type))
											levelFruitNum++;
									}
									if (levelFruitNum % 2 != 0) {
										android.util.Log
												.e("FruitLinkGame",
														"run changeFruitToDifferent: levelFruitNum = "
																+ levelFruitNum);
									}
									if (levelFruitNum % 2 == 0) {
										// Kinds are dealt in mirrored pairs, so each kind occurs
										// an even number of times. With 4 fruits and picks A then
										// B, dest is A, B, B, A. An odd count is only logged and
										// leaves every kind as it was.
										byte[] dest = new byte[levelFruitNum];
										for (int k = 0; k < (levelFruitNum / 2); k++) {
											dest[k] = pickRandomFruit();
											dest[levelFruitNum - 1 - k] = dest[k];
										}
										// Swapping entries keeps the same set of kinds, so the
										// pairing survives. levelFruitNum / 2 swaps are tried, and
										// a draw of the same index or of equal kinds does nothing.
										for (int k = 0; k < (levelFruitNum / 2); k++) {
											int randKey = random
													.nextInt(levelFruitNum);
											int randKey2 = random
													.nextInt(levelFruitNum);
											if (randKey != randKey2) {
												if (dest[randKey] != dest[randKey2]) {
													byte by = dest[randKey];
													dest[randKey] = dest[randKey2];
													dest[randKey2] = by;
												}
											}
										}
										int j = 0;
										// Uses the same test as the counting loop, so j should end
										// equal to levelFruitNum. Any difference is logged, not
										// corrected.
										for (int k = 0; (k < tiles.size())
												&& (j < levelFruitNum); k++) {
											final Tile other = (Tile) tiles
													.elementAt(k);
											if ((tile.type != 16)
													&& (tile.type != 21)
													&& (other.state == 0)
													&& !isBlockedKind(other.type)) {
												other.setKind(dest[j]);
												j++;
											}
										}
										if ((j % 2 != 0) ||
										(j != levelFruitNum)) {
											android.util.Log
													.e("FruitLinkGame",
															"run changeFruitToDifferent: levelFruitNum = "
																	+ levelFruitNum
																	+ ", j = "
																	+ j);
										}
									}
									currentFruitCount = 0;
									int s4 = 0;
									fruitCount = countActiveFruits();
									if (fruitCount > 0) {
										System.out
												.println("run changeFruitToDifferent in GameManager: 2:fruitCount = "
														+ fruitCount);
										for (int j = 0; j < tiles.size(); j++) {
											final Tile other = (Tile) tiles
													.elementAt(j);
											if ((other.state == 1)
													|| (other.state == 3)
													|| (other.state == -1))
												continue;
											else if (other.sprite != null) {
												s4++;
												final boolean[] done2 = new boolean[1];
												aurelienribon.tweenengine.Tween l2 = null;
												try {
													l2 = (aurelienribon.tweenengine.Tween) TweenHelper.moveTo(
															other.sprite,
															other.xx,
															other.yy,
															0.5f)
															.setCallback(
																	new FruitShakeResetCallback(
																			this,
																			done2));
												} catch (Exception ex) {
													done2[0] = true;
													currentFruitCount++;
													if (currentFruitCount == fruitCount) {
														// Last tile back. Tiles in state 0 and 2 are set
														// onto their cell centres, then the board is
														// refreshed and input and the timer restart.
														for (int x = 0; x < tiles
																.size(); x++) {
															final Tile cell = (Tile) tiles
																	.elementAt(x);
															if ((cell.state == 0)
																	|| (cell.state == 2))
																cell.sprite.setPosition(cell.xx,
																		cell.yy);
														}
														SoundPlayer.play("yx_shake.ogg",
																false);
														refreshBoard();
														selectedCount = 0;
														for (int j2 = 0; j2 < selectedTiles.length; j2++) {
															if (selectedTiles[j2] != null)
																selectedTiles[j2].connection = null;
															selectedTiles[j2] = null;
														}
														checkerHolder = -1;
														touchEnabled = true;
														shuffling = false;
														TimerManager2.start();
													}
												}
												tweens.addElement(l2);
												done2[0] = false;
												tweenDone.addElement(done2);
											}
										}
										// No tile had to move back, so input is unlocked here at
										// once.
										if (s4 == 0) {
											System.out
													.println("run changeFruitToDifferent in GameManager: 5:fruitCount = 0");
											refreshBoard();
											selectedCount = 0;
											for (int j2 = 0; j2 < selectedTiles.length; j2++)
												selectedTiles[j2] = null;
											checkerHolder = -1;
											touchEnabled = true;
											shuffling = false;
										}
									} else {
										System.out
												.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
										refreshBoard();
										selectedCount = 0;
										for (int j = 0; j < selectedTiles.length; j++)
											selectedTiles[j] = null;
										checkerHolder = -1;
										touchEnabled = true;
										shuffling = false;
									}
								}
							}
							tweens.addElement(l);
							done[0] = false;
							tweenDone.addElement(done);
						}
					}
					if (fruitCounter2 == 0) {
						System.out
								.println("run changeFruitToDifferent in GameManager: 3:fruitCount = 0");
						refreshBoard();
						selectedCount = 0;
						for (int i = 0; i < selectedTiles.length; i++)
							selectedTiles[i] = null;
						checkerHolder = -1;
						touchEnabled = true;
						shuffling = false;
					}
				} else {
					System.out
							.println("run changeFruitToDifferent in GameManager: 2:fruitCount = 0");
					refreshBoard();
					selectedCount = 0;
					for (int i = 0; i < selectedTiles.length; i++)
						selectedTiles[i] = null;
					checkerHolder = -1;
					touchEnabled = true;
					shuffling = false;
				}
			}
		} catch (Exception e) {
			android.util.Log.e("FruitLinkGame",
					"exception in changerFruitToDifferent");
		}
	}

	private void triggerBombs() {
		for (int i = 0; i < tiles.size(); i++) {
			final Tile tile = (Tile) tiles.elementAt(i);
			if (tile.type == 17) {
				try {
					// The blast is applied only while fewer than 70 tiles remain, and 70 is a full
					// 7 x 10 board.
					if(tiles.size() < 70){
						for (int j = 0; j < tiles.size(); j++) {
							final Tile bomb = (Tile) tiles.elementAt(j);
							if ((bomb.state == 0) && (bomb.type == 17)) {
								// The blast covers the bomb's cell and its eight neighbours. Left
								// and top are clipped by starting at the bomb itself with one step
								// fewer. Right and bottom are clipped by the check against
								// columnX[6] and rowY[9]. A bomb at 52, 153 covers x 52 and 115
								// and y 153 and 215, four cells.
								int columns = 0;
								short startX = 0;
								if ((bomb.xx - 63) >= columnX[0]) {
									startX = (short) (bomb.xx - 63);
									columns = 2;
								} else {
									startX = bomb.xx;
									columns = 1;
								}
								int rows = 0;
								short startY = 0;
								if ((bomb.yy - 62) >= rowY[0]) {
									startY = (short) (bomb.yy - 62);
									rows = 2;
								} else {
									startY = bomb.yy;
									rows = 1;
								}
								for (short i3 = 0; i3 <= columns; i3++) {
									for (short j4 = 0; j4 <= rows; j4++) {
										short x = (short) (startX + (i3 * 63));
										short y = (short) (startY + (j4 * 62));
										if ((x <= columnX[6]) & (y <= rowY[9])) {
											// An index of -1 means no tile sits at that point.
											final int k = distance(x, y);
											Tile neighbor = null;
											if (k != -1)
												neighbor = (Tile) tiles.elementAt(k);
											// Tiles of types 16 to 21 are never caught. Setting
											// action to 0 makes an overlapping second blast skip
											// the tile.
											if ((neighbor != null) && (neighbor != bomb)
													&& (neighbor.action != 0)
													&& (neighbor.type != 19)
													&& (neighbor.type != 18)
													&& (neighbor.type != 20)
													&& (neighbor.type != 17)
													&& (neighbor.type != 21)
													&& (neighbor.type != 16)) {
												neighbor.setAction((byte) 0);
												neighbor.selected = true;
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This Node is new and added nowhere, so the fade only carries
				// FruitActivateCallback for this tile.
				TweenHelper.fadeTo(
						new Node(null), 0.0f, 1.0f).setCallback(
						new FruitActivateCallback(this, tile));
			}
		}
	}

	private void triggerSpecials() {
		for (int i = 0; i < tiles.size(); i++) {
			final Tile tile = (Tile) tiles.elementAt(i);
			if (tile.type == 21) {
				// As with bombs, the fade on an unused Node only carries FruitDeactivateCallback
				// for the type 21 tile.
				TweenHelper.fadeTo(
						new Node(null), 0.0f, 1.0f).setCallback(
						new FruitDeactivateCallback(this, tile));
			}
		}
	}

	// Walks along column x from m until a cell is taken or the board edge is reached.
	private int moveXBuffer(short x, short y, short m, short n, int type,
			boolean flag) {
		// Type 1 walks up (y falls by 62 per row) and type 2 walks down. The first call (flag
		// false) tests the start cell itself, and later calls step one row first.
		scanY = m;
		if (flag) {
			switch (type) {
			case 1:
				scanY -= 62;
				break;
			case 2:
				scanY += 62;
				break;
			}
		}
		int e = distance(x, scanY);
		// A taken cell ends the walk one row back, so scanY is the last free cell. Walking down
		// from 339 with 401 and 463 free and 525 taken gives 463.
		if (e != -1) {
			switch (type) {
			case 1:
				scanY += 62;
				break;
			case 2:
				scanY -= 62;
				break;
			}
		} else if (((scanY > rowY[0]) && (scanY < rowY[9])) || !flag) {
			moveXBuffer(x, y, scanY, n, type, true);
		}
		return scanY;
	}

	/**
	 * Walks column x from y like moveXBuffer, keeping the position in probeY. When x2 differs from
	 * x, each free row is tried as a turning row. If canReach passes at probeY, column x2 is
	 * walked from probeY toward y2, and the walk ends here when that run stops right beside y2.
	 * Otherwise it goes on one more row.
	 */
	private short moveYBuffer(short x, short x2, short y, short y2, int type,
			boolean flag, boolean flag2) {
		probeY = y;
		if (flag) {
			switch (type) {
			case 1:
				probeY -= 62;
				break;
			case 2:
				probeY += 62;
				break;
			}
		}
		int e = distance(x, probeY);
		if (e != -1) {
			switch (type) {
			case 1:
				probeY += 62;
				break;
			case 2:
				probeY -= 62;
				break;
			}
		} else if (((probeY > rowY[0]) && (probeY < rowY[9])) || !flag) {
			if (x == x2)
				moveYBuffer(x, x2, probeY, y2, type, true, flag2);
			else {
				boolean flag3 = false;
				if (canReach(x, x2, probeY, 2, false, flag2)) {
					switch (type) {
					case 1: {
						if (probeY < y2) {
							// Adding 62 means the free run in column x2 ends one row above y2. For
							// example, with probeY 339, cells free down to 463 and y2 at 525.
							if ((moveXBuffer(x2, x2, probeY, y2, 2, false) + 62) == y2)
								flag3 = true;
						} else if (probeY > y2) {
							if ((moveXBuffer(x2, x2, probeY, y2, 1, false) - 62) == y2)
								flag3 = true;
						} else if ((probeY == y2) && (probeY == rowY[0]))
							flag3 = true;
						break;
					}
					case 2: {
						if (probeY < y2) {
							if ((moveXBuffer(x2, x2, probeY, y2, 2, false) + 62) == y2)
								flag3 = true;
						} else if (probeY > y2) {
							if ((moveXBuffer(x2, x2, originY, y2, 1, false) - 62) == y2)
								flag3 = true;
						} else if ((probeY == y2) && (probeY == rowY[9]))
							flag3 = true;
						break;
					}
					}
				}
				if (!flag3)
					moveYBuffer(x, x2, probeY, y2, type, true, flag2);
			}
		}
		return probeY;
	}

}
