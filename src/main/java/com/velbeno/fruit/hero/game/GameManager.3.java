package com.velbeno.fruit.hero.game;

import android.util.Log;

import aurelienribon.tweenengine.Tween;
import com.garrilio.lib.Engine;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Board state is held in static fields shared by every instance. The grid has 7 columns
 * (columnPositions[0..6]) spaced 63 px and 10 rows (rowPositions[0..9]) spaced 62 px, and all
 * positions here are screen pixels.
 */
public final class GameManager implements TimerCallback {

	public static boolean enabled = true;
	public static volatile Vector fruits = new Vector();
	public static Vector effects = new Vector();
	public static Vector effects2 = new Vector();
	public static Vector flyingSprites = new Vector();
	public static Vector bonusSprites = new Vector();
	public static short[] rowPositions;
	public static short[] columnPositions;
	static Random random;
	static byte phase;
	static byte fillType;
	static byte fillSeed;
	public static int[][] boardLayout;
	public static int moveCount;
	public static boolean active;
	static boolean bonusDone;
	public static Vector animations;
	public static Vector pendingRemovals;
	public static Vector tweens;
	public static Vector tweenDone;
	public static Node bonusSprite;
	public static ArrayList drawables;
	public static int levelCounter;
	public int dropCounter;
	short currentY;
	short lastKind;
	boolean canMatch;
	short walkX;
	short probeX;

	/**
	 * Decides whether the cell at (x1, y1) can be linked to (x2, y2): first same column, then same
	 * row, then the corner routes. When showEffects or markPending is set, route markers are
	 * collected in effects2, and effects2 is always emptied again before returning.
	 */
	private boolean tracePath(short x1, short y1, short x2, short y2,
			boolean showEffects, boolean markPending) {
		boolean reachable = false;
		if (showEffects || markPending) {
			this.effects2 = null;
			this.effects2 = new Vector();
		}

		if (x1 == x2) {
			// Cells one row apart (62 px) are linked with no search and no markers.
			if (y1 + 62 == y2) {
				reachable = true;
			} else if (y1 - 62 == y2) {
				reachable = true;
			} else if (markRowPath(x1, y1, y2, 1, false, showEffects, markPending)) {
				reachable = true;
				if ((showEffects || markPending) && this.effects2.size() > 0) {
					this.effects2.removeElementAt(this.effects2.size() - 1);
				}
			} else {
				if (showEffects || markPending) {
					this.effects2.removeAllElements();
				}

				if (this.tryVerticalLink(x1, x2, y1, y2, showEffects, markPending)) {
					reachable = true;
					// On the first or last column the route runs outside the board, 20 px outward.
					// For example, y1 = 153 and y2 = 339 give distance 3, so markers go at 153,
					// 215 and 277 plus both ends. The repeated 153 is removed by the duplicate
					// pass below.
					if (x1 == columnPositions[0]
							|| x1 == columnPositions[6]) {
						if (showEffects || markPending) {
							int direction = 0;
							if (x1 == columnPositions[0]) {
								direction = -1;
							} else if (x1 == columnPositions[6]) {
								direction = 1;
							}

							int distance = Math.abs(y1 - y2) / 62;

							for (int i = 0; i < distance; ++i) {
								Node sprite = new Node(null);
								sprite.setAnimation(Animation.load("Effect", 6));
								if (y1 < y2) {
									sprite.setPosition(x1 + direction * 20, y1 + i * 62);
								} else if (y1 > y2) {
									sprite.setPosition(x1 + direction * 20, y1 - i * 62);
								}

								this.effects2.addElement(sprite);
							}

							Node sprite1 = new Node(null);
							sprite1.setAnimation(Animation.load("Effect", 6));
							sprite1.setPosition(x1 + direction * 20, y2);
							this.effects2.addElement(sprite1);
							Node sprite2 = new Node(null);
							sprite2.setAnimation(Animation.load("Effect", 6));
							sprite2.setPosition(x1 + direction * 20, y1);
							this.effects2.addElement(sprite2);
						}
					}
				} else {
					if (showEffects || markPending) {
						this.effects2.removeAllElements();
					}

					reachable = false;
				}
			}
		} else if (y1 == y2) {
			if (showEffects || markPending) {
				this.effects2.removeAllElements();
			}

			if (x1 + 63 == x2) {
				reachable = true;
			} else if (x1 - 63 == x2) {
				reachable = true;
			} else if (this.canReachWithEffects(x1, x2, y1, 1, false, showEffects, markPending)) {
				reachable = true;
				if ((showEffects || markPending) && this.effects2.size() > 0) {
					this.effects2.removeElementAt(this.effects2.size() - 1);
				}
			} else {
				if (showEffects || markPending) {
					this.effects2.removeAllElements();
				}

				if (this.tryHorizontalLink(x1, x2, y1, y2, showEffects, markPending)) {
					reachable = true;
					// On the first or last row the route runs a full row (62 px) outside the
					// board.
					if (y1 == rowPositions[0]
							|| y1 == rowPositions[9]) {
						if (showEffects || markPending) {
							int direction = 0;
							if (y1 == rowPositions[0]) {
								direction = -1;
							} else if (y1 == rowPositions[9]) {
								direction = 1;
							}

							int distance = Math.abs(x1 - x2) / 63;

							for (int i = 0; i < distance; ++i) {
								Node sprite = new Node(null);
								sprite.setAnimation(Animation.load("Effect", 6));
								if (x1 < x2) {
									sprite.setPosition(x1 + i * 63, y1 + direction * 62);
								} else if (x1 > x2) {
									sprite.setPosition(x1 - i * 63, y1 + direction * 62);
								}

								this.effects2.addElement(sprite);
							}

							Node sprite1 = new Node(null);
							sprite1.setAnimation(Animation.load("Effect", 6));
							sprite1.setPosition(x2, y1 + direction * 62);
							this.effects2.addElement(sprite1);
							Node sprite2 = new Node(null);
							sprite2.setAnimation(Animation.load("Effect", 6));
							sprite2.setPosition(x1, y1 + direction * 62);
							this.effects2.addElement(sprite2);
						}
					}
				} else {
					if (showEffects || markPending) {
						this.effects2.removeAllElements();
					}

					reachable = false;
				}
			}
		} else {
			if (showEffects || markPending) {
				this.effects2.removeAllElements();
			}

			if (this.markRowPath(x1, y1, y2, 2, false, showEffects, markPending)
					&& this.canReachWithEffects(x1, x2, y2, 1, true, showEffects, markPending)) {
				reachable = true;
			} else {
				if (showEffects || markPending) {
					this.effects2.removeAllElements();
				}

				if (this.canReachWithEffects(x1, x2, y1, 2, false, showEffects, markPending)
						&& this.markRowPath(x2, y1, y2, 1, true, showEffects, markPending)) {
					reachable = true;
				} else {
					if (showEffects || markPending) {
						this.effects2.removeAllElements();
					}

					// canSlide is always given the upper point as (x1, y1).
					short tmp;
					if (y1 > y2) {
						tmp = x1;
						x1 = x2;
						x2 = tmp;
						tmp = y1;
						y1 = y2;
						y2 = tmp;
					}

					if (this.canSlide(x1, x2, y1, y2, showEffects, markPending)) {
						reachable = true;
					} else {
						if (showEffects || markPending) {
							this.effects2.removeAllElements();
						}

						// checkReachable is always given the left point first. Both swaps move x
						// and y together so each point stays intact.
						if (x1 > x2) {
							tmp = x1;
							x1 = x2;
							x2 = tmp;
							tmp = y1;
							y1 = y2;
							y2 = tmp;
						}

						reachable = this.checkReachable(x1, x2, y1, y2, showEffects, markPending);
					}
				}
			}
		}
		if (reachable && (showEffects || markPending)) {
			Node sprite = new Node(null);
			sprite.setAnimation(Animation.load("Effect", 6));
			sprite.setPosition(x2, y2);
			this.effects2.addElement(sprite);
			Node sprite1 = new Node(null);
			sprite1.setAnimation(Animation.load("Effect", 6));
			sprite1.setPosition(x1, y1);
			this.effects2.addElement(sprite1);

			// Remove duplicate positions
			for (int i = 0; i < this.effects2.size() - 1; ++i) {
				Node s1 = (Node) this.effects2
						.elementAt(i);

				for (int j = i + 1; j < this.effects2.size(); ++j) {
					Node s2 = (Node) this.effects2
							.elementAt(j);
					if (s2.x == s1.x
							&& s2.y == s1.y) {
						this.effects2.removeElementAt(i);
						--i;
						break;
					}
				}
			}

			if (this.effects2.size() > 0) {
				Vector vec = new Vector();

				for (int i = 0; i < this.effects2.size(); ++i) {
					Node s1 = new Node(null);
					s1.setAnimation(Animation.load("Effect", 6));
					s1.setPosition(((Node) this.effects2.elementAt(i)).x, ((Node) this.effects2
							.elementAt(i)).y);
					vec.addElement(s1);
				}

				GameManager.flyingSprites.addElement(vec);
			}

			for (int i = 0; i < flyingSprites.size(); ++i) {
				Vector seg = new Vector();

				for (int j = 0; j < ((Vector) flyingSprites.elementAt(i)).size(); ++j) {
					Node s2 = new Node(null);
					s2.setAnimation(Animation.load("Effect", 6));
					s2.setPosition(((Node) ((Vector) flyingSprites.elementAt(i)).elementAt(j)).x,
							((Node) ((Vector) flyingSprites.elementAt(i)).elementAt(j)).y);
					seg.addElement(s2);
				}

				if (showEffects) {
					for (int j = 0; j < seg.size(); ++j) {
						Node s2 = new Node(null);
						s2.setAnimation(Animation.load("Effect", 6));
						s2.setPosition(((Node) seg.elementAt(j)).x, ((Node) seg
								.elementAt(j)).y);
						effects.addElement(s2);
						bonusSprites.addElement(new int[] { 0 });
					}
				}

				if (seg.size() > 0) {
					// Moving the last marker to the front makes the segment begin at (x1, y1) as
					// it stands after any swaps.
					seg.add(0, (Node) seg.remove(seg.size() - 1));
				}

				if (markPending) {
					DisappearingSprite anim;
					this.pendingRemovals.removeAllElements();
					boolean valid = true;

					for (int k = 0; k < seg.size(); ++k) {
						sprite = (Node) seg.elementAt(k);
						// A single marker off the board, or one where hasPieceAt reports true,
						// rejects the whole segment.
						if (sprite.x < columnPositions[0]
								|| sprite.x > columnPositions[6]
								|| sprite.y < rowPositions[0]
								|| sprite.y > rowPositions[9]
								|| this.hasPieceAt(sprite)) {
							valid = false;
						}
					}

					if (valid) {
						byte col = -1;
						byte row = -1;

						for (int k = 0; k < seg.size(); ++k) {
							sprite = (Node) seg.elementAt(k);
							// Convert the screen position to a board column and row
							byte targetCol = (byte) (int) ((sprite.x - 52.0f) / 63.0f);
							byte targetRow = (byte) (int) ((sprite.y - 153.0f) / 62.0f);
							if (targetCol >= 0 && targetCol < 7 && targetRow >= 0
									&& targetRow < 10) {
								// Each marker after the first gets a connector placed half a cell
								// (31 px) back toward the previous marker. Direction is 1 for a
								// vertical step and 0 for a horizontal one.
								if (k > 0) {
									int direction = 0;
									float x = 0.0F;
									float y = 0.0F;
									if (col == targetCol) {
										direction = 1;
										x = (float) columnPositions[targetCol];
										y = row > targetRow ? (float) (rowPositions[targetRow]
								+ 31)
										: (float) rowPositions[targetRow] - 31;
									} else {
										y = (float) rowPositions[targetRow];
										x =            col > targetCol ? (float)
															(columnPositions[targetCol]
									+ 31)
															: (float)
															columnPositions[targetCol]
									- 31;
									}

									anim = new DisappearingSprite(x, y,
											(byte) direction);
									if (showEffects) {
										animations.addElement(anim);
										anim.startDisappear();
									} else {
										this.pendingRemovals.addElement(anim);
									}
								}
							}

							col = targetCol;
							row = targetRow;
						}
					}
				}

				// Every segment is consumed, so flyingSprites is empty when this loop ends.
				flyingSprites.removeElementAt(i);
				--i;
			}
		}

		if (showEffects || markPending) {
			this.effects2.removeAllElements();
		}

		return reachable;
	}

	/**
	 * Returns size distinct values drawn from 0..count, in HashSet iteration order. The loop only
	 * ends if at least size distinct byte values can occur, so it needs size <= count + 1. Values
	 * above 127 wrap when cast to byte.
	 */
	public static byte[] randomBytes(int count, int size) {
		byte[] result = new byte[size];
		Set collected = new HashSet();

		while (collected.size() < size) {
			collected.add((byte) Math
					.round(Math.random() * (count - 0) + 0.0D));
		}

		Object[] array = collected.toArray();

		for (int idx = 0; idx < result.length; ++idx) {
			result[idx] = ((Byte) array[idx]).byteValue();
		}

		return result;
	}

	/**
	 * Hit test within half a cell (31 px) of a fruit's centre, for fruits in state 0 or 2 only.
	 * Returns the first matching index, or -1.
	 */
	private static int findBlockAt(int x, int y) {
		for (int i = 0; i < fruits.size(); ++i) {
			Fruit block = (Fruit)
					fruits.elementAt(i);
			if (x >= block.x - 31 && x <= block.x + 31
					&& y >= block.y - 31 && y <= block.y + 31
					&& (block.state == 0 || block.state == 2)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks one column in 62 px steps, where direction 1 goes up and 2 goes down. A distance
	 * result other than -1 ends the walk and steps back one cell. The result is left in currentY,
	 * so the ignored return values of the recursive calls do not matter, and the method must not
	 * be re-entered while a walk is in progress.
	 */
	private int probeColumnWide(short x, short startX, short startY,
			short stopY, int direction, boolean skipFirstStep,
			boolean matchBlock, boolean useLowerBand, boolean stopAtEnd) {
		this.currentY = startY;
		if (skipFirstStep) {
			switch (direction) {
			case 1:
				this.currentY -= 62;
				break;
			case 2:
				this.currentY += 62;
				break;
			default:
				break;
			}
		}

		if (matchBlock || stopAtEnd) {
			boolean newCell = true;

			// A marker is added only for a position not already in effects2.
			if (this.effects2.size() > 0) {
				for (int i = 0; i < this.effects2.size(); ++i) {
					Node existing = (Node) this.effects2
							.elementAt(i);
					if (x == (short) (int) existing.x
							&& this.currentY == (short) (int) existing.y) {
						newCell = false;
						break;
					}
				}
			}

			if (newCell) {
				Node effect = new Node(null);
				effect.setAnimation(Animation.load("Effect", 6));
				effect.setPosition(x, this.currentY);
				this.effects2.addElement(effect);
			}
		}

		if (distance(x, this.currentY) != -1) {
			if (this.effects2.size() > 0) {
				this.effects2.removeElementAt(this.effects2.size() - 1);
			}

			switch (direction) {
			case 1:
				this.currentY += 62;
				break;
			case 2:
				this.currentY -= 62;
				break;
			default:
				break;
			}
		} else if (this.currentY > rowPositions[0]
				&& this.currentY < rowPositions[9] || !skipFirstStep) {
			if (x == startX) {
				if (!stopAtEnd) {
					this.probeColumnWide(x, startX, this.currentY, stopY,
							direction, true, matchBlock, useLowerBand,
							stopAtEnd);
				} else if (this.currentY != stopY) {
					this.probeColumnWide(x, startX, this.currentY, stopY,
							direction, true, matchBlock, useLowerBand,
							stopAtEnd);
				} else {
					if (this.effects2.size() > 0) {
						this.effects2.removeElementAt(this.effects2.size() - 1);
					}

					switch (direction) {
					case 1:
						this.currentY += 62;
						break;
					case 2:
						this.currentY -= 62;
						break;
					default:
						break;
					}
				}
			}
		} else if ((this.currentY == rowPositions[0]
				|| this.currentY == rowPositions[9])
				&& stopAtEnd) {
			if (this.effects2.size() > 0) {
				this.effects2.removeElementAt(this.effects2.size() - 1);
			}

			switch (direction) {
			case 1:
				this.currentY += 62;
				break;
			case 2:
				this.currentY -= 62;
				break;
			default:
				break;
			}
		}

		return this.currentY;
	}

	/**
	 * Walks one row in 63 px steps, where direction 1 goes left and 2 goes right. It returns the
	 * last free column before a blocked cell, or an edge column.
	 */
	private short probeColumn(short startX, short targetX, short y,
			short targetY, int direction, boolean skipFirstStep) {
		this.probeX = startX;
		if (skipFirstStep) {
			switch (direction) {
			case 1:
				this.probeX -= 63;
				break;
			case 2:
				this.probeX += 63;
				break;
			default:
				break;
			}
		}

		if (distance(this.probeX, y) != -1) {
			switch (direction) {
			case 1:
				this.probeX += 63;
				break;
			case 2:
				this.probeX -= 63;
				break;
			default:
				break;
			}
		} else if (this.probeX > columnPositions[0]
				&& this.probeX < columnPositions[6] || !skipFirstStep) {
			this.probeColumn(this.probeX, targetX, y, targetY,
					direction, true);
		}

		return this.probeX;
	}

	/**
	 * Walks the row from startX. At each free column it tests a vertical reach to targetY and then
	 * a horizontal walk along targetY. It stops once that walk ends next to targetX, or when the
	 * column equals targetX on the edge matching the direction.
	 */
	private short probeColumnBlock(short startX, short targetX, short y,
			short targetY, int direction, boolean skipFirstStep, boolean flag) {
		this.walkX = startX;
		if (skipFirstStep) {
			switch (direction) {
			case 1:
				this.walkX -= 63;
				break;
			case 2:
				this.walkX += 63;
				break;
			default:
				break;
			}
		}

		if (distance(this.walkX, y) != -1) {
			switch (direction) {
			case 1:
				this.walkX += 63;
				break;
			case 2:
				this.walkX -= 63;
				break;
			default:
				break;
			}
		} else if (this.walkX > columnPositions[0]
				&& this.walkX < columnPositions[6] || !skipFirstStep) {
			if (y == targetY) {
				this.probeColumnBlock(this.walkX, targetX, y,
						targetY, direction, true, flag);
			} else {
				boolean done = false;
				if (this.checkReachable(this.walkX, y,
						targetY, 2, false, flag)) {
					switch (direction) {
					case 1:
						if (this.walkX < targetX) {
							if (this.probeColumn(this.walkX, targetX, targetY,
									targetY, 2, false) + 63 == targetX) {
								done = true;
							}
						} else if (this.walkX > targetX) {
							if (this.probeColumn(this.walkX, targetX, targetY,
									targetY, 1, false) - 63 == targetX) {
								done = true;
							}
						} else if (this.walkX == targetX
								&& this.walkX == columnPositions[0]) {
							done = true;
						}
						break;
					case 2:
						if (this.walkX < targetX) {
							if (this.probeColumn(this.walkX, targetX, targetY,
									targetY, 2, false) + 63 == targetX) {
								done = true;
							}
						} else if (this.walkX > targetX) {
							if (this.probeColumn(this.walkX, targetX, targetY,
									targetY, 1, false) - 63 == targetX) {
								done = true;
							}
						} else if (this.walkX == targetX
								&& this.walkX == columnPositions[6]) {
							done = true;
						}
						break;
					default:
						break;
					}
				}

				if (!done) {
					this.probeColumnBlock(this.walkX, targetX, y,
							targetY, direction, true, flag);
				}
			}
		}

		return this.walkX;
	}

	public static void removeItem(byte type) {
		// The previous fillType is kept in fillSeed before being replaced.
		fillSeed = fillType;
		fillType = type;
		switch (type) {
		case 0:
			GameForm.setState((byte) 2);
			SoundPlayer.play("yx_heart.ogg");
			TimerManager2.cancel(new short[] { (short) GameForm.timeBoostSlot[0] });
			SoundPlayer.play("combSound1.ogg");
			Log.e("tag", GameForm.timeBoostSlot[1] + "还剩多少秒");

			// Each remaining second adds 100 to the counter
			for (int i = 0; i < GameForm.timeBoostSlot[1]; i++) {
				levelCounter += 100;
			}
			GameForm.timeBoostSlot[1] = 0;

			bonusSprite = new Node(null);
			bonusSprite.setAnimation(Animation.load("ui1", 116));
			bonusSprite.setPosition(100.0F, 100.0F);
			drawables.add(bonusSprite);
			((Tween) Tween.to(bonusSprite, 0, 2.0F).target(100.0F, 800.0F)
					.start(Engine.tweenManager)).setCallback(new BonusStartCallback());
			break;
		case 2:
			if (GameConfig.gameState == 0) {
				GameForm.setState((byte) 2);
				SoundPlayer.play("yx_heart.ogg");
				TimerManager2.cancel(new short[] { (short) GameForm.timeBoostSlot[0] });
				SoundPlayer.play("combSound1.ogg");
				ScreenManager.push(
						"GameoverForm", "gameover", new Object[] {(Boolean.valueOf(true))});
			} else if (GameConfig.gameState == 1) {
				SurvivalForm.setState((byte) 2);
				ScreenManager.createScreen("SurvivalGameoverForm", "scmsjieshu");
				System.out
						.println("run setState:STATE_GAMEOVER in GameManager.....................");
				// The rating screen opens on roughly one game over in five. A negative nextInt()
				// still yields 0 only for multiples of 5.
				if (!GameSettings.unlimitedLives
						&& !GameSettings.hasRated
						&& Engine.isEnabled(4)
						&& (random.nextInt()) % 5 == 0) {
					ScreenManager.createScreen(null, "pingjia");
				}
			} else if (GameConfig.gameState == 2) {
				CollectForm.setState((byte) 2);
				ScreenManager.createScreen("SurvivalGameoverForm", "scmsjieshu");
				if (!GameSettings.unlimitedLives
						&& !GameSettings.hasRated
						&& Engine.isEnabled(4)
						&& (random.nextInt()) % 5 == 0) {
					ScreenManager.createScreen(null, "pingjia");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the fruit right as long as the next cell is free and within the last column, then
	 * tweens it there in 0.15 s.
	 */
	private void attachFruit(Fruit block) {
		if (active && !bonusDone) {
			short nextX = (short) (block.x + 63);
			if (distance(nextX, block.y) == -1
					&& nextX <= columnPositions[6]) {
				block.x += 63;
				if (active && !bonusDone) {
					this.attachFruit(block);
				}
			}

			if (active && !bonusDone) {
				if (block.overlay != null) {
					TweenHelper.moveTo(
							block.overlay, block.x, block.y, 0.15F);
				}

				// The callback receives the same one-element array that is stored in tweenDone, so
				// tweens and tweenDone stay index-aligned.
				boolean[] done = new boolean[1];
				Tween tween = (Tween) TweenHelper
						.moveTo(block.sprite, block.x, block.y, 0.15F)
						.setCallback(new FruitDisplayResetCallback(this, done, block));
				tweens.addElement(tween);
				done[0] = false;
				tweenDone.addElement(done);
			}

		}
	}

	/**
	 * Steps one row toward targetY unless skipStep is set, and leaves its answer in canMatch. A
	 * blocked cell counts as reached only when it is the target row and moveType is 1. Recursive
	 * calls always pass 1, so a blocked target reached directly with moveType 2 fails. A free
	 * target always succeeds.
	 */
	private boolean checkReachable(short x, short y, short targetY,
			int moveType, boolean skipStep, boolean flag) {
		if (!skipStep) {
			if (y > targetY) {
				y -= 62;
			} else if (y < targetY) {
				y += 62;
			}
		}

		if (distance(x, y) != -1) {
			if (y == targetY && moveType == 1) {
				this.canMatch = true;
			} else {
				this.canMatch = false;
			}
		} else if (!flag) {
			if (y != targetY) {
				this.checkReachable(x, y, targetY, 1, false, flag);
			} else {
				this.canMatch = true;
			}
		} else if (y != targetY) {
			this.checkReachable(x, y, targetY, 1, false, flag);
		} else if (y == targetY) {
			this.canMatch = true;
		} else {
			this.canMatch = false;
		}

		return this.canMatch;
	}
}
