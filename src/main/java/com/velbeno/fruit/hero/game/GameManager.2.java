package com.velbeno.fruit.hero.game;

import android.util.Log;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.util.Storage;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import java.util.Vector;

/**
 * Board logic plus the short-lived sprites and tweens of a round. Almost all state is static and
 * shared by the game modes chosen through GameConfig.gameState.
 */
public final class GameManager implements TimerCallback {
	protected static int[][] boardLayouts;
	short lastKind;
	static byte phase;
	static Vector bubbles;
	/**
	 * Kept parallel with tweenDone. Every call below appends one tween (possibly null) and its
	 * one-element flag array together, so their indexes line up.
	 */
	public static Vector tweens;
	public static Vector tweenDone;
	public static int[][] boardLayout;
	public static final int[] columnOffsets;
	public static int level2;
	boolean canMove;
	short currentPos;
	boolean canMatch;
	public static boolean bonusGiven;
	public static short bonusValue;
	Node ribbon;
	private static byte[] bufferData;
	public static byte[] secondBuffer;
	public static long elapsedTime;
	public static Vector extraSprites;
	public static boolean hasTimeBonus;
	public static int[] currentLevelConfig;
	public static boolean active;
	boolean bonusReady;
	public static Tile activePiece;
	boolean isDragging;
	boolean canMatch2;
	/**
	 * X coordinates of the 7 board columns. The path code steps 63 px between columns and 62 px
	 * between rows.
	 */
	public static short[] columnPositions;
	/**
	 * Y coordinates of the 10 rows. Index 0 and 9 are the edge rows where probeLineWide stops
	 * walking.
	 */
	public static short[] rowPositions;
	public static volatile Vector fruits = new Vector();
	public static Vector effects2 = new Vector();
	public static Vector explosions;
	public static short lastMoveX;
	public static short lastMoveY;
	public static boolean hasMoves;
	static short fruitB;
	static boolean bonusDone;
	static short fruitC;

	/**
	 * Drops two tiles of the given action onto two random empty cells. This happens only while
	 * active and not bonusDone, and only under the fruits lock so the board cannot change
	 * mid-scan.
	 */
	public static void addItem(byte action) {

		synchronized (fruits) {

			if (active && !bonusDone) {
				System.out.println("run moveMushroom in GameManager start.");
				// 70 is the whole 7x10 board. Tiles only arrive in pairs, so an odd count means
				// something else changed the board and nothing is added.
				if (fruits.size() < 70) {
					if (fruits.size() % 2 == 0) {
						Vector vector = new Vector();
						for (byte j = 0; j < 10; j++) {
							for (byte i = 0; i < 7; i++) {
								// distance == -1 marks an empty cell; each entry is stored as
								// {row, column}.
								if (distance(columnPositions[i], rowPositions[j]) == -1) {
									vector.addElement(new byte[] { j, i });
								}
							}
						}
						if (vector.size() > 0) {
							// Only an even number of free cells is filled, so the board can still
							// be cleared in pairs.
							if (vector.size() % 2 == 0) {
								byte[] numbers = new byte[2];
								// Two random indexes in 0..size-1, one per new tile.
								byte[] picks = randomBytes(vector.size() - 1, numbers.length);
								// Runs exactly once.
								for (int i = 0; i <= 0; i++) {
									try {
										byte j = picks[0];
										byte k = picks[1];
										byte[] xx = (byte[]) vector.elementAt(j);
										byte[] yy = (byte[]) vector.elementAt(k);
										// Records where the first tile of the pair landed.
										lastMoveX = columnPositions[xx[1]];
										lastMoveY = rowPositions[xx[0]];
										// Actions 18, 19 and 20 add no tiles, but the shake sound
										// below still plays.
										if (action != 18 && action != 19 && action != 20) {
											Tile tile = new Tile(columnPositions[xx[1]], rowPositions[xx[0]], "shuiguo",
													action);
											Tile xTile = new Tile(columnPositions[yy[1]], rowPositions[yy[0]], "shuiguo",
													action);
											// Tiles created with action 16 are switched to action
											// 5.
											if (action == 16) {
												tile.setAction((byte) 5);
												xTile.setAction((byte) 5);
											}
											tile.setState(tile.state);
											xTile.setState(xTile.state);
											fruits.addElement(tile);
											fruits.addElement(xTile);
										}
									} catch (Exception e) {
										Log.e("FruitLinkGame", "run moveMushroom in GameManager");
									}
								}
								SoundPlayer.play("yx_shake.ogg", false);
							}
						}
					}
				}
				System.out.println("run moveMushroom in GameManager end.");
			}

		}
	}

	/**
	 * Flies a copy of the fruit icon from (x, y) to the icon's own position over 1 s. Only game
	 * states 0 and 2 do anything; in other states the sprite is never shown.
	 */
	public static void addItemAt(byte action, float x, float y) {
		final Node sprite = new Node(null);
		switch (GameConfig.gameState) {
		case 0:

			sprite.setAnimation(GameForm.fruitIcons[action]);
			sprite.setPosition(x, y);
			sprite.setOrigin(0, 0);

			Timeline tween;
			final boolean[] flag = new boolean[1];
			try {
				tween = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
						.push(Tween.to(sprite, 0, 1.0f).target(GameForm.fruitIcons[action].getX(), GameForm.fruitIcons[action].getY()))
						.start(Engine.tweenManager)).setCallback(new RemoveSpriteOnFinish(flag, sprite));
			} catch (Exception e) {
				flag[0] = true;
				bubbles.removeElement(sprite);
				tween = null;
			}
			tweens.addElement(tween);
			flag[0] = false;
			tweenDone.addElement(flag);
			bubbles.addElement(sprite);
			break;

		case 2:
			sprite.setAnimation(CollectForm.fruits[action]);
			sprite.setPosition(x, y);
			sprite.setOrigin(0, 0);

			Timeline tween2;
			final boolean[] flag2 = new boolean[1];
			try {
				tween2 = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
						.push(Tween.to(sprite, 0, 1.0f).target(CollectForm.fruits[action].getX(), CollectForm.fruits[action].getY()))
						.start(Engine.tweenManager)).setCallback(new ItemRemoveCallback(flag2, sprite));
			} catch (Exception e) {
				flag2[0] = true;
				bubbles.removeElement(sprite);
				tween2 = null;
			}
			tweens.addElement(tween2);
			flag2[0] = false;
			tweenDone.addElement(flag2);
			bubbles.addElement(sprite);
			break;
		}
	}

	/**
	 * Moves a UI frame from (x, y) to (dx, dy) in 0.5 s. An action outside 0..3 leaves the sprite
	 * without content.
	 */
	public static void addItemRect(byte action, float x, float y, float dx, float dy) {
		Node sprite = new Node(null);
		switch (action) {
		case 0:
			sprite.setAnimation(Animation.load("ui1", 68));
			break;
		case 1:
			sprite.setAnimation(Animation.load("ui1", 55));
			break;
		case 2:
			sprite.setAnimation(Animation.load("ui1", 56));
			break;
		case 3:
			sprite.setAnimation(Animation.load("ui1", 117));
			break;
		}
		sprite.setPosition(x, y);
		// Only action 1 also scales up twice its size.
		if (action == 1) {
			TweenHelper.scaleTo(sprite, 2.0f, 2.0f, 0.5f);
		}
		final boolean[] game = new boolean[1];
		Tween tween = (Tween) TweenHelper.moveTo(sprite, dx, dy, 0.5f).setCallback(new ItemRemoveAndFlagCallback(game, sprite));
		tweens.addElement(tween);
		game[0] = false;
		tweenDone.addElement(game);
		explosions.addElement(sprite);
	}

	/**
	 * Picks the random fruit kinds for a round. bufferData holds the kinds in play, and
	 * secondBuffer holds the subset used by level 5 of mode 0 and by game state 2.
	 */
	private static void addItemCount(byte action, int index) {
		byte[] kinds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		byte[] result = null;
		// Reset first, so every path that sets nothing leaves it empty rather than stale.
		secondBuffer = new byte[0];
		switch (action) {
		case 0:
			// Mode 0 reads the kind count from the layout, seven entries from its end.
			bufferData = new byte[boardLayouts[index][boardLayouts[index].length - 7]];
			if (level2 == 5) {
				secondBuffer = new byte[currentLevelConfig[1]];
			}
			break;
		case 1:
			bufferData = new byte[columnOffsets[index]];
			break;
		case 2:
			bufferData = new byte[currentLevelConfig[2]];
			secondBuffer = new byte[currentLevelConfig[0]];
			break;
		}
		// The time bonus draws two fewer kinds and is used up here. For example, 8 slots with the
		// bonus give 6 kinds.
		if (hasTimeBonus) {
			// kinds.length - 1 = 15, the highest kind id.
			bufferData = randomBytes(kinds.length - 1, bufferData.length - 2);
			hasTimeBonus = false;
		} else {
			bufferData = randomBytes(kinds.length - 1, bufferData.length);
		}
		Log.e("tagggggggggggggggggggg", "水果的种类有" + bufferData.length);

		switch (GameConfig.gameState) {

		case 0:
			if (level2 == 5) {
				result = secondBuffer;
				// Values are taken from bufferData by random index, so every kind in secondBuffer
				// also appears in bufferData.
				byte[] secondRand = randomBytes(bufferData.length - 1, secondBuffer.length);
				for (int i = 0; i < secondBuffer.length; i++) {
					secondBuffer[i] = bufferData[secondRand[i]];
				}
			}
			break;

		case 2:
			result = secondBuffer;
			byte[] thirdRand;
			thirdRand = randomBytes(bufferData.length - 1, secondBuffer.length);
			for (int i = 0; i < secondBuffer.length; i++) {
				secondBuffer[i] = bufferData[thirdRand[i]];
			}
			break;
		}
	}

	/**
	 * Floating feedback per game state. Action 0 moves a UI frame with easing, then runs a second
	 * 0.5 s tween to 0. Action 1 flies a score number and adds it to the score when it finishes.
	 */
	public static void addItemCountRect(byte action, int number, float x, float y, float dx, float dy) {
		switch (GameConfig.gameState) {

		case 0:
			switch (action) {
			case 0: {
				Node sprite = new Node(null);
				sprite.setAnimation(Animation.load("ui1", 63));
				sprite.setPosition(x, y);
				Timeline tween;
				final boolean[] flag = new boolean[1];
				try {
					tween = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager))
							.setCallback(new RemoveSpriteOnFinish2(flag, sprite));
				} catch (Exception e) {
					flag[0] = true;
					extraSprites.remove(sprite);
					tween = null;
				}
				tweens.addElement(tween);
				flag[0] = false;
				tweenDone.addElement(flag);
				extraSprites.addElement(sprite);
				break;
			}
			case 1: {
				Node sprite = new Node(null);
				// The number is drawn with a different digit style than states 1 and 2 use.
				sprite.setAnimation(Label.parse("{i:number:11:2}" + number));
				sprite.setPosition(x, y);
				Tween tween2;
				final boolean[] flag2 = new boolean[1];
				try {
					tween2 = (Tween) TweenHelper.moveTo(sprite, dx, dy, 0.5f)
							.setCallback(new AddScoreCallback(flag2));
				} catch (Exception e) {
					flag2[0] = true;
					// If the tween cannot be built, the score is added at once instead of on
					// arrival.
					elapsedTime += Integer.parseInt((String) sprite.getProperty((byte) 1));
					GameForm.scoreLabel.setProperty((byte) 1, new Object[] { Long.valueOf(elapsedTime) });
					extraSprites.remove(sprite);
					tween2 = null;
				}
				tweens.addElement(tween2);
				flag2[0] = false;
				tweenDone.addElement(flag2);
				extraSprites.addElement(sprite);
				break;
			}
			}
			break;

		case 1:
			switch (action) {
			case 0: {
				Node sprite = new Node(null);
				sprite.setAnimation(Animation.load("ui1", 63));
				sprite.setPosition(x, y);

				Timeline tween3;
				final boolean[] flag3 = new boolean[1];
				try {
					tween3 = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager))
							.setCallback(new RemoveSpriteOnFinish2Survival(flag3, sprite));
				} catch (Exception e) {
					flag3[0] = true;
					extraSprites.remove(sprite);
					tween3 = null;
				}
				tweens.addElement(tween3);
				flag3[0] = false;
				tweenDone.addElement(flag3);
				extraSprites.addElement(sprite);
				break;
			}
			case 1: {

				Node sprite = new Node(null);
				sprite.setAnimation(Label.parse("{i:number:3:2}" + number));
				sprite.setPosition(x, y);

				Tween tween4;
				final boolean[] flag4 = new boolean[1];
				try {
					tween4 = (Tween) TweenHelper.moveTo(sprite, dx, dy, 0.5f)
							.setCallback(new AddScoreCallback2(flag4));
				} catch (Exception e) {
					flag4[0] = true;
					elapsedTime += Integer.parseInt((String) sprite.getProperty((byte) 1));
					SurvivalForm.scoreLabel.setProperty((byte) 1, new Object[] { Long.valueOf(elapsedTime) });
					extraSprites.remove(sprite);
					tween4 = null;
				}
				tweens.addElement(tween4);
				flag4[0] = false;
				tweenDone.addElement(flag4);

				extraSprites.addElement(sprite);
				break;
			}
			}
			break;

		case 2:
			switch (action) {
			case 0: {
				Node sprite = new Node(null);
				sprite.setAnimation(Animation.load("ui1", 63));
				sprite.setPosition(x, y);
				Timeline tween5;
				final boolean[] flag5 = new boolean[1];
				try {
					tween5 = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager))
							.setCallback(new RemoveSpriteOnFinish3(flag5, sprite));
				} catch (Exception e) {
					flag5[0] = true;
					extraSprites.remove(sprite);
					tween5 = null;
				}
				tweens.addElement(tween5);
				flag5[0] = false;
				tweenDone.addElement(flag5);
				extraSprites.addElement(sprite);
				break;
			}
			case 1: {
				Node sprite = new Node(null);
				sprite.setAnimation(Label.parse("{i:number:3:2}" + number));
				sprite.setPosition(x, y);
				Tween tween6;
				final boolean[] flag6 = new boolean[1];
				try {
					tween6 = (Tween) TweenHelper.moveTo(sprite, dx, dy, 0.5f)
							.setCallback(new ScoreAddCallback(flag6));
				} catch (Exception e) {
					flag6[0] = true;
					elapsedTime += Integer.parseInt((String) sprite.getProperty((byte) 1));
					CollectForm.scoreLabel.setProperty((byte) 1, new Object[] { Long.valueOf(elapsedTime) });
					extraSprites.remove(sprite);
					tween6 = null;
				}
				tweens.addElement(tween6);
				flag6[0] = false;
				tweenDone.addElement(flag6);
				extraSprites.addElement(sprite);
				break;
			}
			}
			break;

		}
	}

	/**
	 * Stores a finished score in the current mode's ranking and saves it.
	 */
	public static void registerPlayer(long score) {
		String[][] rank = GameSettings.rankings[GameConfig.gameState];
		boolean result = true;
		int i = 0;
		while (i < rank.length) {
			// A score equal to any stored one is not inserted again.
			if (score == Integer.parseInt(rank[i][1])) {
				result = false;
				break;
			}
			i++;
		}
		if (result) {
			LevelSelectForm.insertScore(GameSettings.rankings[GameConfig.gameState], "player", score);
			GameSettings.setRankings(GameSettings.rankings);
			Storage.save();
		}

	}

	private static void drawEffects(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Vector sprites) {
		for (int i = 0; i < sprites.size(); i++) {
			Node sprite = (Node) sprites.elementAt(i);
			sprite.draw(batch, sprite.x, sprite.y);
		}
	}

	/**
	 * Slides a tile left while the next cell is empty and inside the first column. It then tweens
	 * the sprite, and any previous effect, to the final spot in 0.15 s.
	 */
	private void animatePiece(Tile piece) {
		if (!active || bonusDone) {
			return;
		}
		// One column, 63 px, to the left.
		short x = (short) (piece.startX - 62 - 1);
		if (distance(x, piece.startY) == -1)
			if (x >= columnPositions[0]) {
				piece.startX -= 63;
				if (active && !bonusDone) {
					animatePiece(piece);
				}
			}
		if (!active || bonusDone) {
			return;
		}
		if (piece.previousEffect != null) {
			TweenHelper.moveTo(piece.previousEffect, piece.startX, piece.startY, 0.15f);
		}
		boolean[] game = new boolean[1];
		Tween tween = (Tween) TweenHelper.moveTo(piece.sprite, piece.startX, piece.startY, 0.15f)
				.setCallback(new MoveEndCallback(this, game, piece));
		tweens.addElement(tween);
		game[0] = false;
		tweenDone.addElement(game);
	}

	private static boolean isSpecialFruit(int fruitId) {
		return fruitId == GameSettings.shopProps[0] || fruitId == GameSettings.shopProps[1]
				|| fruitId == GameSettings.shopProps[2];
	}

	/**
	 * True when a tile other than activePiece sits exactly on the marker's truncated position.
	 */
	private static boolean hasPieceAt(Node effect) {
		boolean result = false;
		for (int i = 0; i < fruits.size(); i++) {
			Tile fruit = (Tile) fruits.elementAt(i);
			if (fruit.equals(activePiece)) {
				continue;
			}
			if (fruit.startX == (short) effect.x && fruit.startY == (short) effect.y) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Walks one column at a time from fromX toward toX on one row. An occupied cell counts as
	 * reached only if it is toX and state is 1. Recursive calls always pass 1, so only the first
	 * step depends on the caller. The result is also left in canMatch.
	 */
	private boolean canReach(short fromX, short toX, short row, int state, boolean checked, boolean stopAtTarget) {
		if (!checked)
			if (fromX > toX) {
				fromX -= 63;
			} else if (fromX < toX) {
				fromX += 63;
			}

		if (distance(fromX, row) != -1) {
			if (fromX == toX && state == 1) {
				canMatch = true;
			} else {
				canMatch = false;
			}
		}

		else if (!stopAtTarget) {
			if (fromX != toX) {
				canReach(fromX, toX, row, 1, false, stopAtTarget);
			} else {
				canMatch = true;
			}
		} else {

			if (fromX != toX) {
				canReach(fromX, toX, row, 1, false, stopAtTarget);
			} else if (fromX == toX) {
				canMatch = true;
			} else {
				canMatch = false;
			}
		}
		return canMatch;
	}

	/**
	 * Same walk as canReach, with the result left in canMove. When checkEffects or stopAtTarget is
	 * set, it also drops one marker sprite per checked cell, with no duplicates at the same
	 * position.
	 */
	private boolean canReachWithEffects(short fromX, short toX, short row, int direction,
			boolean fromEffect, boolean checkEffects, boolean stopAtTarget) {
		if (!fromEffect)
			if (fromX > toX) {
				fromX -= 63;
			} else if (fromX < toX) {
				fromX += 63;
			}

		if (checkEffects || stopAtTarget) {
			// mark the checked cell unless a marker is already there
			boolean addEffect = true;
			if (effects2.size() > 0) {
				for (int j = 0; j < effects2.size(); j++) {
					Node effectSprite = (Node) effects2.elementAt(j);
					if (fromX == (short) effectSprite.x) {
						if (row == (short) effectSprite.y) {
							addEffect = false;
							break;
						}
					}
				}
			}

			if (addEffect) {
				Node newEffect = new Node(null);
				newEffect.setAnimation(Animation.load("Effect", 6));
				newEffect.setPosition(fromX, row);
				effects2.addElement(newEffect);
			}
		}

		if (distance(fromX, row) != -1) {
			if (fromX == toX && direction == 1) {
				canMove = true;
			} else {
				canMove = false;
			}
		} else if (!stopAtTarget) {
			if (fromX != toX) {
				canReachWithEffects(fromX, toX, row, 1, false, checkEffects, stopAtTarget);
			} else {
				canMove = true;
			}
		} else {

			if (fromX != toX) {
				canReachWithEffects(fromX, toX, row, 1, false, checkEffects, stopAtTarget);
			} else {
				if (fromX == toX) {
					canMove = true;
				} else {
					canMove = false;
				}
			}
		}
		return canMove;
	}

	/**
	 * Walks the column at fromX up (dir 1) or down (dir 2) in 62 px steps. At each free row it
	 * tries to turn: across to toX, then along column toX back to fromY. It returns the last row
	 * reached.
	 */
	private short probeLineWide(short fromX, short toX, short y, short fromY, int dir, boolean moved,
			boolean canAdd, boolean deepCheck, boolean stopAtTarget) {
		// currentPos is a field, so recursive calls overwrite it; the returned value is whatever
		// the deepest call left.
		currentPos = y;
		if (moved) {
			switch (dir) {
			case 1:
				currentPos -= 62;
				break;

			case 2:
				currentPos += 62;
				break;
			}
		}
		if (canAdd || stopAtTarget) {
			boolean flag = true;
			if (effects2.size() > 0) {
				for (int i = 0; i < effects2.size(); i++) {
					Node sprite = (Node) effects2.elementAt(i);
					if (fromX == (short) sprite.x) { // 相同的X
						if (currentPos == (short) sprite.y) { // 在相同X的情况下，相同的Y点
							flag = false;// 不添加
							break;
						}
					}
				}
			}

			if (flag) {
				Node sprite = new Node(null);
				sprite.setAnimation(Animation.load("Effect", 6));
				sprite.setPosition(fromX, currentPos);
				effects2.addElement(sprite);

			}

		}
		// Hit an occupied cell: drop the newest marker and step back to the last free row.
		if (distance(fromX, currentPos) != -1) {
			if (effects2.size() > 0) {
				effects2.removeElementAt(effects2.size() - 1);
			}
			switch (dir) {
			case 1:
				currentPos += 62;
				break;

			case 2:
				currentPos -= 62;
				break;
			}
		} else {
			// The first call always checks its row. Later steps stop once they reach an edge row.
			if (currentPos > rowPositions[0] && currentPos < rowPositions[9] || !moved) {

				if (fromX == toX) {
					if (!stopAtTarget) {
						probeLineWide(fromX, toX, currentPos, fromY, dir, true, canAdd, deepCheck,
								stopAtTarget);
					} else {
						if (currentPos == fromY) {
							if (effects2.size() > 0) {
								effects2.removeElementAt(effects2.size() - 1);
							}
							switch (dir) {
							case 1:
								currentPos += 62;
								break;

							case 2:
								currentPos -= 62;
								break;

							}
						} else {
							probeLineWide(fromX, toX, currentPos, fromY, dir, true, canAdd, deepCheck,
									stopAtTarget);
						}
					}
				} else {
					boolean flag2 = false;
					// Direction 2 means an occupied toX cell right next to fromX does not count as
					// reached.
					if (canReachWithEffects(fromX, toX, currentPos, 2, false, canAdd, stopAtTarget)) {
						switch (dir) {
						case 1:
							if (currentPos < fromY) {
								int x = probeColumnWide(toX, toX, currentPos, fromY, 2, false, false,
										deepCheck, stopAtTarget);
								// Succeeds when the column walk ends next to fromY. For example,
								// fromY 300 and a walk ending at 238.
								if (x + 62 == fromY) {
									flag2 = true;
								}
							} else {
								if (currentPos > fromY) {
									int x = probeColumnWide(toX, toX, currentPos, fromY, 1, false, false,
											deepCheck, stopAtTarget);

									if (x - 62 == fromY) {
										flag2 = true;
									}
								} else {
									if (currentPos == fromY) {
										// Staying on fromY's own row only counts on the edge row.
										if (currentPos == rowPositions[0]) {
											flag2 = true;
										}
									}
								}
							}
							break;

						case 2:
							if (currentPos < fromY) {
								int x = probeColumnWide(toX, toX, currentPos, fromY, 2, false, false,
										deepCheck, stopAtTarget);
								if (x + 62 == fromY) {
									flag2 = true;
								}
							} else {
								if (currentPos > fromY) {
									int x = probeColumnWide(toX, toX, currentPos, fromY, 1, false, false,
											deepCheck, stopAtTarget);

									if (x - 62 == fromY) {
										flag2 = true;
									}
								} else {
									if (currentPos == fromY) {
										if (currentPos == rowPositions[9]) {
											flag2 = true;
										}
									}
								}
							}
							break;
						}
					}
					// No turn worked at this row. Drop the markers past fromX on the toX side and
					// keep walking.
					if (!flag2) {
						for (int i = 0; i < effects2.size(); i++) {
							Node sprite = (Node) effects2.elementAt(i);
							if (fromX > toX) {
								if (sprite.x < fromX) {
									effects2.removeElementAt(i);
									i--;
								}
							} else {
								if (fromX < toX) {
									if (sprite.x > fromX) {
										effects2.removeElementAt(i);
										i--;
									}
								}
							}
						}
						probeLineWide(fromX, toX, currentPos, fromY, dir, true, canAdd, deepCheck,
								stopAtTarget);
					}

				}

			}
		}
		return currentPos;
	}
}
