package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.garrilio.lib.Engine;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.Random;
import java.util.Vector;

public final class GameManager implements TimerCallback {
	public static GameManager instance;
	public static volatile Vector fruits = new Vector() ;
	public static Vector effects2 = new Vector() ;
	public static Vector tweens;
	public static Vector tweenDone;
	public static Vector flyingSprites = new Vector() ;
	public static Vector bonusSprites = new Vector() ;
	
	public static Vector pendingRemovals;
	public static boolean enabled = true;
	public static short[] columnPositions;
	public static short[] rowPositions;
	private static byte[] bufferData;
	public static byte[] targetKinds;
	public static int frameCounter;
	static byte chainCount;
	static boolean bonusDone;
	static int tapCount;
	public static Tile activePiece;
	public static short[] lastDragCell;
	public static byte difficulty;
	public static boolean isCompleted;
	public static int[] comboCounts;
	public static int baseScore;
	
	short lastKind;
	
	public static byte level;
	public static byte comboStep;
	public static int comboTimer;
	static byte phase;
	public static long elapsedTime;
	public static final int[] bonusScores;
	public static final int[] columnOffsets;
	public static int level2;
	static byte fillSeed;
	public static int moveCount;
	public static int[] currentLevelConfig;
	public static int[] clearedCounts;
	public static int[][] boardLayout;
	
	protected static int[][] boardLayouts;
	static byte[][] blockTypes;
	static byte fillType;
	public int dropCounter;
	public static boolean active;
	public boolean needsRefill;
	static Random random;
	static short firstType;
	static short fruitB;
	public static short bonusFruitType;
	static short moveId;
	static short extraItem;
	static short bonusFruit;
	boolean isSwapping;
	boolean isDragging;
	boolean canMove;
	boolean bonusReady;
	
	public static int countActiveFruits() {
		int count = 0;
		for (int i = 0; i < fruits.size(); i++) {
			Tile fruit = (Tile) fruits.elementAt(i);
			// Tiles in states 1, -1 or 3, and tiles without a sprite, are not counted.
			if ((fruit.state != 1) && (fruit.state != -1) && (fruit.state != 3)
					&& (fruit.sprite != null)) {
				count++;
			}
		}
		return count;
	}
	
	
	public static void clearBoard() {
		// This re-enables the two nodes that disableControls turns off. A gameState outside 0 to 2
		// does nothing.
		switch (GameConfig.gameState) {
		case 0:
			GameForm.instance.lightNode.setTouchable(true);
			GameForm.instance.colorNode.setTouchable(true);
			break;
		case 1:
			SurvivalForm.instance.lightEffect.setTouchable(true);
			SurvivalForm.instance.colorLabel.setTouchable(true);
			break;
		case 2:
			CollectForm.instance.lightNode.setTouchable(true);
			CollectForm.instance.colorLabel.setTouchable(true);
		}
	}
	
	public static boolean hasTwoIdleFruits() {
		boolean hasTwoIdle = false;
		int idleCount = 0;
		for (int i = 0; i < fruits.size(); i++) {
			if (((Tile) fruits.elementAt(i)).state == 0) {
				idleCount++;
			}
			// The scan stops at the second idle tile.
			if (idleCount >= 2) {
				hasTwoIdle = true;
				break;
			}
		}
		return hasTwoIdle;
	}
	public static void disableControls() {
		switch (GameConfig.gameState) {
		case 0:
			GameForm.instance.lightNode.setTouchable(false);
			GameForm.instance.colorNode.setTouchable(false);
			break;
		case 1:
			SurvivalForm.instance.lightEffect.setTouchable(false);
			SurvivalForm.instance.colorLabel.setTouchable(false);
			break;
		case 2:
			CollectForm.instance.lightNode.setTouchable(false);
			CollectForm.instance.colorLabel.setTouchable(false);
			break;
		}
	}

	
	
	public static void restartTimer() {
		// The pending handle is cancelled first, so only one 2000 ms timer is ever queued.
		// tapCount restarts with it.
		if (extraItem != 0) {
			TimerManager2.cancel(new short[] { extraItem });
			extraItem = 0;
		}
		tapCount = 0;
		extraItem = TimerManager2.schedule(instance, 2000,
				(byte) 2, 1);
	}

	/**
	 * Looks for a linking path between the two cells through another row.
	 * A path that runs past the top or bottom row gets its effect sprites added here.
	 */
	private boolean tryHorizontalLink(short p, short p2, short row, short row2,
			boolean excludeFirst, boolean excludeEnd) {
		short index0 = 0;
		// A cell already on the top or bottom row can link along the board edge without probing.
		if ((row == rowPositions[0]) || (row == rowPositions[9])) {
			this.canMove = true;
		} else {
			index0 = probeLineWide(p, p2, row, row2, 1, true,
					excludeFirst, false, excludeEnd);
			boolean link1 = false;
			if ((index0 != row)
					&& ((index0 == rowPositions[0]) || (canReachWithEffects(p, p2,
							index0, 2, false, excludeFirst, excludeEnd)))) {
				if ((index0 == rowPositions[0]) && (excludeEnd)) {
					canReachWithEffects(p, p2, index0,
							2, false, excludeFirst, excludeEnd);
				}
				link1 = probeLineWide(p2, p2, index0, row2,
						2, false, excludeFirst, false, excludeEnd) + 62 == row;
			}
			if ((index0 == row)
					|| ((index0 != rowPositions[0]) && (!canReachWithEffects(p, p2,
							index0, 2, false, excludeFirst, excludeEnd)))
					|| (!link1)) {
				// The first direction failed, so its effect sprites are dropped before the other
				// direction is tried.
				effects2.removeAllElements();
				index0 = probeLineWide(p, p2, row, row2, 2, true,
						excludeFirst, false, excludeEnd);

				if (index0 == row) {
					this.canMove = false;
				} else if ((index0 == rowPositions[9])
						|| (canReachWithEffects(p, p2, index0, 2, false,
								excludeFirst, excludeEnd))) {
					if ((index0 == rowPositions[9]) && (excludeEnd)) {
						canReachWithEffects(p, p2, index0,
								2, false, excludeFirst, excludeEnd);
					}
					if (probeLineWide(p2, p2, index0, row2,
							1, false, excludeFirst, false, excludeEnd) - 62 != row) {
						this.canMove = false;
					} else {
						this.canMove = true;
					}
				}
			} else {
				this.canMove = true;
			}
		}

		// A path along an edge row runs off the board. Sprites strictly between the two x
		// positions are dropped, and a line is laid one row outside.
		if ((this.canMove) && ((index0 == rowPositions[0]) || (index0 == rowPositions[9]))
				&& (!excludeEnd)) {
			if (!canReachWithEffects(p, p2, index0, 2, false,
					excludeFirst, excludeEnd)) {
				short low;
				short high;
				if (p > p2) {
					low = p2;
					high = p;
				} else {
					low = p;
					high = p2;
				}
				for (int i = 0; i < effects2.size(); i++) {
					if ((((com.garrilio.lib.ui.Node) effects2.elementAt(i)).x > low)
							&& (((com.garrilio.lib.ui.Node) effects2.elementAt(i)).x < high)) {
						effects2.removeElementAt(i);
						i--;
					}
				}
				int h = 0;
				// h puts the line one row above the top row (-1) or one row below the bottom row
				// (+1).
				if (index0 == rowPositions[0]) {
					h = -1;
				} else if (index0 == rowPositions[9]) {
					h = 1;
				}
				com.garrilio.lib.ui.Node t = new com.garrilio.lib.ui.Node(null);
				t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				t.setPosition(p, index0 + h * 62);
				effects2.addElement(t);

				t = new com.garrilio.lib.ui.Node(null);
				t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				t.setPosition(p2, index0 + h * 62);
				effects2.addElement(t);

				// One sprite is added per 63-pixel step from p. For example, p 100 and p2 289 give
				// 3 steps, at 100, 163 and 226, plus the two end sprites.
				int count = Math.abs(p - p2) / 63;
				for (int i = 0; i < count; i++) {
					t = new com.garrilio.lib.ui.Node(null);
					t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
					if (p < p2) {
						t.setPosition(p + 63 * i,
								index0 + h * 62);
					} else if (p > p2) {
						t.setPosition(p - 63 * i,
								index0 + h * 62);
					}
					effects2.addElement(t);
				}
			}
			// Reaching this branch counts as linkable whether or not sprites were added.
			this.canMove = true;
		}

		return this.canMove;
	}

	/**
	 * Looks for a linking path between the two cells through another column.
	 * A path that runs past the leftmost or rightmost column gets its effect sprites added here.
	 */
	private boolean tryVerticalLink(short p, short p2, short row, short row2,
			boolean excludeFirst, boolean excludeEnd) {
		short index1 = 0;
		// The leftmost or rightmost column links along the side edge without probing.
		if ((p == columnPositions[0]) || (p == columnPositions[6])) {
			this.canMove = true;
		} else {
			index1 = probeRowWide(p, p2, row, row2, 1, true,
					excludeFirst, false, excludeEnd);
			boolean link2 = false;
			if ((index1 != p)
					&& ((index1 == columnPositions[0]) || (markRowPath(index1, row,
							row2, 2, false, excludeFirst, excludeEnd)))) {
				if ((index1 == columnPositions[0]) && (excludeEnd)) {
					markRowPath(index1, row, row2, 2,
							false, excludeFirst, excludeEnd);
				}
				// The probe must return the position one column (63 pixels) left of p.
				link2 = probeRowWide(index1, p2, row2, row2,
						2, false, excludeFirst, false, excludeEnd) + 63 == p;
			}
			if ((index1 == p)
					|| ((index1 != columnPositions[0]) && (!markRowPath(index1,
							row, row2, 2, false, excludeFirst,
							excludeEnd))) || (!link2)) {
				effects2.removeAllElements();
				index1 = probeRowWide(p, p2, row, row2, 2, true,
						excludeFirst, false, excludeEnd);
				if (index1 == p) {
					this.canMove = false;
				} else if ((index1 == columnPositions[6])
						|| (markRowPath(index1, row, row2, 2,
								false, excludeFirst, excludeEnd))) {
					if ((index1 == columnPositions[6]) && (excludeEnd)) {
						markRowPath(index1, row, row2, 2,
								false, excludeFirst, excludeEnd);
					}
					if (probeRowWide(index1, p2, row2, row2,
							1, false, excludeFirst, false, excludeEnd) - 63 != p) {
						this.canMove = false;
					} else {
						this.canMove = true;
					}
				}
			} else {
				this.canMove = true;
			}
		}

		if ((this.canMove) && ((index1 == columnPositions[0]) || (index1 == columnPositions[6]))
				&& (!excludeEnd)) {
			if (!markRowPath(index1, row, row2, 2, false,
					excludeFirst, excludeEnd)) {
				short low;
				short high;
				if (row > row2) {
					low = row2;
					high = row;
				} else {
					low = row;
					high = row2;
				}
				for (int i = 0; i < effects2.size(); i++) {
					if ((((com.garrilio.lib.ui.Node) effects2.elementAt(i)).y > low)
							&& (((com.garrilio.lib.ui.Node) effects2.elementAt(i)).y < high)) {
						effects2.removeElementAt(i);
						i--;
					}
				}
				int h = 0;
				if (index1 == columnPositions[0]) {
					h = -1;
				} else if (index1 == columnPositions[6]) {
					h = 1;
				}
				com.garrilio.lib.ui.Node t = new com.garrilio.lib.ui.Node(null);
				t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				t.setPosition(
						index1 + h * 20,
						row);
				effects2.addElement(t);

				t = new com.garrilio.lib.ui.Node(null);
				t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				t.setPosition(
						index1 + h * 20,
						row2);
				effects2.addElement(t);

				// One sprite is added per 62-pixel step. For example, rows 100 and 348 give 4
				// steps.
				int count = Math.abs(row - row2) / 62;
				for (int i = 0; i < count; i++) {
					t = new com.garrilio.lib.ui.Node(null);
					t.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
					if (row < row2) {
						t.setPosition(
								index1 + h * 20,
								row + 62 * i);
					} else if (row > row2) {
						t.setPosition(
								index1 + h * 20,
								row - 31 - 62 * i);
					}
					effects2.addElement(t);
				}
			}
			this.canMove = true;
		}

		return this.canMove;
	}

	public static void clearSelection() {
		activePiece = null;
		// -1 marks that there is no drag cell.
		lastDragCell[0] = -1;
		lastDragCell[1] = -1;
		pendingRemovals.removeAllElements();
	}

	public static void cancelTweens() {
		try {
			// tweens and tweenDone are parallel lists. The loop stops at the shorter one, and kill()
			// is called only on tweens whose flag is still false.
			for (int i = 0; (i < tweens.size()) && (i < tweenDone.size()); i++) {
				aurelienribon.tweenengine.BaseTween t = (aurelienribon.tweenengine.BaseTween) tweens.elementAt(i);
				boolean[] obj = (boolean[]) tweenDone.elementAt(i);
				if (!obj[0]) {
					t.kill();
				}
			}
			tweens.removeAllElements();
			tweenDone.removeAllElements();
		} catch (Exception e) {
			tweens.removeAllElements();
			tweenDone.removeAllElements();
		}

	}

	public static int findLevelIndex() {
		String[][] data = GameSettings.rankings[GameConfig.gameState];
		int index = 0;
		for (int i = 0; i < data.length; i++) {
			// A non-numeric time throws NumberFormatException out of this method.
			int time = Integer.parseInt(data[i][1]);
			if (elapsedTime == time) {
				break;
			}
			index++;
		}

		// This returns the 1-based position of the first ranking whose time equals elapsedTime.
		// With no match it returns data.length + 1.
		int hn2 = index + 1;
		return hn2;
	}

	public static void doubleSurroundingScore() {
		try {
			// Nothing happens when the board is full.
			if (fruits.size() < 70) {
				for (int i = 0; i < fruits.size(); i++) {
					Tile f = (Tile) fruits.elementAt(i);
					if ((f.state != -1)
							|| (f.kind != 21)) {
						continue;
					}
					// This runs for every kind-21 tile in state -1, cancelling the timer and
					// clearing comboTimer each time.
					TimerManager2.cancel(new short[] { bonusFruitType });
					comboTimer = 0;
					Log.e("tag", "周围水果分数翻倍");
					short startX = f.startX;
					int countX = 1;
					short startY = f.startY;
					int countY = 1;
					// The window starts one cell up and left when that cell is on the board. The
					// loops use <=, so the window spans 3 cells per axis, or 2 at the left or top
					// edge.
					if (f.startX - 63 >= columnPositions[0]) {
						startX = (short) (f.startX - 63);
						countX = 2;
					}
					if (f.startY - 62 >= rowPositions[0]) {
						startY = (short) (f.startY - 62);
						countY = 2;
					}

					for (short x = 0; x <= countX; x++) {
						for (short y = 0; y <= countY; y++) {
							short x1 = (short) (x * 63 + startX);
							short y1 = (short) (y * 62 + startY);
							if ((x1 > columnPositions[6])
									| (y1 > rowPositions[9])) {
								continue;
							}
							int hn2 = distance(x1, y1);
							Tile f2 = null;
							if (hn2 != -1) {
								f2 = (Tile) fruits.elementAt(hn2);
							}
							// Kinds 16 to 21, the tile itself and tiles already in action 2 are
							// left out.
							if ((f2 == null) || (f2 == f)
									|| (f2.action == 2) || (f2.kind == 18)
									|| (f2.kind == 19) || (f2.kind == 20)
									|| (f2.kind == 17) || (f2.kind == 21)
									|| (f2.kind == 16)) {
								continue;
							}
							f2.setAction((byte) 2);
							f2.selected = true;
						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static byte pickRandomFruit() {
		byte kind = -1;
		// Only mode 0 picks a kind; every other mode gets -1.
		switch (GameConfig.gameState) {
		case 0:
			if (level2 != 5) {
				int index = random.nextInt(bufferData.length);
				kind = bufferData[index];
			} else {
				// In level2 5, 30 picks in 100 come from targetKinds.
				if (random.nextInt(100) < 30) {
					int index = random.nextInt(targetKinds.length);
					kind = targetKinds[index];
				} else {
					int index = random.nextInt(bufferData.length);
					kind = bufferData[index];
				}
			}
			break;
		}

		return kind;
	}

	static byte pickFruitWeighted() {
		byte kind = -1;
		// This is an even split between firstType and fruitB. Level2 5 takes targetKinds 80 times
		// in 100 instead.
		if (level2 != 5) {
			if (random.nextInt(2) == 0) {
				kind = (byte) firstType;
			} else {
				kind = (byte) fruitB;
			}
		} else {
			if (random.nextInt(100) < 80) {
				int index = random.nextInt(targetKinds.length);
				kind = targetKinds[index];
			} else {
				int index = random.nextInt(bufferData.length);
				kind = bufferData[index];
			}
		}
		return kind;
	}

	private static boolean checkRemainingMoves() {
		switch (GameConfig.gameState) {
		case 0:
			// Mode 0 reads the kind count from [1] and the per-kind requirement from [2]. Mode 2
			// reads them from [0] and [1].
			int totalBlocks = currentLevelConfig[1] * currentLevelConfig[2];
			int clearedBlocks = 0;
			for (int i = 0; i < currentLevelConfig[1]; i++) {
				// Clears beyond the requirement are capped, so one kind cannot make up for
				// another.
				if (clearedCounts[i] > currentLevelConfig[2]) {
					clearedBlocks += currentLevelConfig[2];
				} else {
					clearedBlocks += clearedCounts[i];
				}
			}
			moveCount = totalBlocks - clearedBlocks;
			// moveCount is the number of blocks still needed. More than half left sets isCompleted
			// and returns false; for example, 4 kinds of 10 with 15 cleared leaves 25, which is
			// over 20.
			if (moveCount > totalBlocks / 2) {
				isCompleted = true;
				return false;
			}
			break;
		case 2:
			int totalBlocks2 = currentLevelConfig[0] * currentLevelConfig[1];
			int clearedBlocks2 = 0;
			for (int i = 0; i < currentLevelConfig[0]; i++) {
				if (clearedCounts[i] > currentLevelConfig[1]) {
					clearedBlocks2 += currentLevelConfig[1];
				} else {
					clearedBlocks2 += clearedCounts[i];
				}
			}
			moveCount = totalBlocks2 - clearedBlocks2;
			if (moveCount > totalBlocks2 / 2) {
				isCompleted = true;
				return false;
			}
			break;
		}

		return true;
	}

	private void updateBonusState() {
		switch (GameConfig.gameState) {
		case 0:
			// This is edge-triggered. bonusReady is set once the value exceeds 10, and the drop
			// back to 10 or less fires once. In mode 0 the drop only fires past level 4; before
			// that, bonusReady stays set.
			if (GameForm.timeBoostSlot[1] * 1000 <= 10000L) {
				if (!bonusReady) {
					break;
				}
				if (level > 4) {
					bonusReady = false;
					difficulty = 1;
				}
			} else if ((!bonusReady)
					&& (GameForm.timeBoostSlot[1] * 1000 > 10000L)) {
				bonusReady = true;
			}
			break;
		case 2:
			if (CollectForm.propCounts[1] * 1000 <= 10000L) {
				if (!bonusReady) {
					break;
				}
				bonusReady = false;
				difficulty = 1;
				CollectForm.setState((byte) 6);
			} else if ((!this.bonusReady)
					&& (CollectForm.propCounts[1] * 1000 > 10000L)) {
				this.bonusReady = true;
			}
			break;
		}
	}

	/** Schedules the bonus once every target fruit kind has been cleared often enough. */
	private boolean tryStartBonus() {
		boolean ready = true;
		// Modes other than 0 and 2 keep ready true and always schedule.
		if (GameConfig.gameState == 2) {
			for (int i = 0; i < targetKinds.length; i++) {
				if (clearedCounts[i] < currentLevelConfig[1]) {
					ready = false;
					break;
				}
			}
		} else if (GameConfig.gameState == 0) {
			for (int i = 0; i < targetKinds.length; i++) {
				if (clearedCounts[i] < currentLevelConfig[2]) {
					ready = false;
					break;
				}
			}
		}
		if (ready) {
			needsRefill = false;
			moveId = TimerManager2.schedule(this, 1000,
					(byte) 1, 1);
		}
		return ready;
	}

	private void spawnFruits() {
		// The fruits lock is held for the whole scan and insert, so the empty-cell list still
		// matches the board while tiles are added.
		synchronized (fruits) {
			if (active && !bonusDone) {
				System.out.println("run moveMushroom in GameManager start.");
				// Spawning runs only while the board holds fewer than 70 tiles (7 columns by 10
				// rows) and an even count, so every kind keeps its partner.
				if ((fruits.size() < 70) && (fruits.size() % 2 == 0)) {
					Vector cp = new Vector();
					for (byte row = 0; row < 10; row = (byte) (row + 1)) {
						for (byte col = 0; col < 7; col = (byte) (col + 1)) {
							int hn = distance(columnPositions[col],
									rowPositions[row]);
							if (hn == -1) {
								byte[] cell = new byte[] { row, col };
								cp.addElement(cell);
							}
						}
					}
					int emptyCount = cp.size();
					// An odd number of empty cells would leave a single slot, so nothing is
					// spawned then.
					if ((emptyCount > 0) && (emptyCount % 2 == 0)) {
						int newFruitCount = 1;
						if (isDragging) {
							newFruitCount = 3;
						}
						if (this.isSwapping) {
							newFruitCount = 5;
							// The swap boost applies to one spawn only.
							isSwapping = false;
						}
						// Each new kind fills two cells. A drag gives 3 kinds and 6 tiles, a swap
						// 5 kinds and 10 tiles, otherwise 1 kind and 2 tiles.
						int totalSlots = newFruitCount * 2;
						byte[] slotIndices = new byte[totalSlots];
						byte[] cellIndices = randomBytes(emptyCount - 1,
								slotIndices.length);
						for (int k = 0; k < newFruitCount; k++) {
							try {
								byte kind = pickRandomFruit();
								dropCounter += 1;
								// Every twelfth drop becomes kind 18, but only past level 10 and
								// when hasSpecialFruit finds none on the board.
								if (dropCounter % 12 == 0) {
									if ((!hasSpecialFruit())
											&& (level > 10)) {
										kind = 18;
									}
								}
								byte slot1 = cellIndices[(k * 2)];
								byte slot2 = cellIndices[(k * 2 + 1)];
								byte[] cell1 = (byte[]) cp
										.elementAt(slot1);
								byte[] cell2 = (byte[]) cp
										.elementAt(slot2);
								Tile f1 = new Tile(
										columnPositions[cell1[1]],
										rowPositions[cell1[0]],
										"shuiguo", kind);
								Tile f2 = new Tile(
										columnPositions[cell2[1]],
										rowPositions[cell2[0]],
										"shuiguo", kind);
								f1.setState(f1.state);
								f2.setState(f2.state);
								fruits.addElement(f1);
								fruits.addElement(f2);
							} catch (Exception e) {
								// A failure stops any further pairs. Pairs already added stay on
								// the board.
								Log.e("FruitLinkGame",
										"run moveMushroom in GameManager");
								break;
							}
						}

						com.garrilio.lib.audio.SoundPlayer.play(
								"yx_shake.ogg", false);
					}

				}

				System.out.println("run moveMushroom in GameManager end.");
			}

		}

	}

	private static boolean checkLevelEnd() {
		boolean end = false;
		if (GameConfig.gameState == 0) {
			if (level2 == 6) {
				if (GameForm.timeBoostSlot[1] <= 0) {
					TimerManager2.cancel(new short[] { bonusFruit });
					if (level >= 3) {
						// Above comboCounts[2] opens the coin screen, below comboCounts[0] calls
						// removeItem(2), and anything between shows the win screen.
						if (elapsedTime > comboCounts[2]) {
							GameForm.setState((byte) 2);
							ScreenManager.createScreen(
									"JinbiForm", "jinbi");
						} else if (elapsedTime < comboCounts[0]) {
							removeItem((byte) 2);
						} else {
							GameForm.setState((byte) 2);
							ScreenManager.push(
									"ShengliForm",
									"shengli", new Object[] { Integer
											.valueOf(0) });
							if ((!GameSettings.unlimitedLives)
									&& (!GameSettings.hasRated)
									&& (Engine.isEnabled(4))) {
								// nextInt may be negative, but % 5 is still 0 for negative
								// multiples of five. So the rating screen shows on about one win
								// in five from level 5.
								int number = random.nextInt();
								if ((level >= 5) && (number % 5 == 0)) {
									ScreenManager.createScreen(null,
											"pingjia");
								}
							}
						}
					} else if (elapsedTime > comboCounts[2]) {
						GameForm.setState((byte) 2);
						ScreenManager.createScreen("JinbiForm",
								"jinbi");
					} else if (elapsedTime < comboCounts[0]) {
						removeItem((byte) 2);
					} else {
						GameForm.setState((byte) 2);
						ScreenManager.push("ShengliForm",
								"shengli", new Object[] { Integer
										.valueOf(0) });
						if ((!GameSettings.unlimitedLives)
								&& (!GameSettings.hasRated)
								&& (Engine.isEnabled(4))) {
							int number = random.nextInt();
							if ((level >= 5) && (number % 5 == 0)) {
								ScreenManager.createScreen(null,
										"pingjia");
							}
						}
					}
					return true;
				}
			} else if (GameForm.timeBoostSlot[1] <= 0) {
				removeItem((byte) 2);
				return true;
			}
		} else if (GameConfig.gameState == 1) {
			// Mode 1 ends only when all 70 cells are filled.
			if (fruits.size() == 70) {
				SurvivalForm.setState((byte) 2);
				Engine.onGameOver();
				ScreenManager.createScreen("ReplayForm",
						"gamecontinue");
				return true;
			}
		} else if (GameConfig.gameState == 2) {
			// Mode 2 ends when the prop count runs out or the board fills.
			if ((CollectForm.propCounts[1] <= 0)
					|| (fruits.size() == 70)) {
				CollectForm.setState((byte) 2);
				Engine.onGameOver();
				ScreenManager.createScreen("ReplayForm",
						"gamecontinue");
				return true;
			}
		}
		// False means no end screen was opened.
		return end;
	}

	private static boolean hasSpecialFruit2() {
		boolean flag = false;
		for (int w = 0; w < fruits.size(); w++) {
			Tile fruit = (Tile) fruits.elementAt(w);
			if (fruit.kind == 21) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
