package com.velbeno.fruit.hero.game;

import com.velbeno.fruit.hero.timer.TimerCallback;

import java.util.Random;
import java.util.Vector;

/**
 * Board state is static and shared. The path search keeps its running results in the instance
 * fields pathFound, lastKind and scanPosB, and recursive calls hand their result back through
 * those fields, so two searches on one instance must not overlap.
 */
public final class GameManager implements TimerCallback {
	static byte phase;
	static Random random;
	public static volatile Vector fruits = new Vector();
	public static boolean active;
	static boolean bonusDone;
	public static Vector tweens;
	public static Vector tweenDone;
	/**
	 * Path marker sprites laid by the search, at most one per cell position.
	 */
	public static Vector effects2 = new Vector();
	public static boolean boardLocked;
	public static boolean busy;

	public static boolean enabled = true;
	public static int[][] boardLayout;
	/**
	 * Column x positions, 63 apart. The search treats [0] and [6] as the outer columns.
	 */
	public static short[] columnPositions;
	/**
	 * Row y positions, 62 apart. The search treats [0] and [9] as the outer rows.
	 */
	public static short[] rowPositions;

	public static byte[] frameData;
	boolean pathFound;
	short lastKind;
	short scanPosB;

	// Walks vertically from y toward targetY in column x, marking the cells on the way.
	private boolean markRowPath(final short x, short y, final short targetY,
			final int dir, final boolean skipStep, final boolean mark,
			final boolean markWide) {
		// y and targetY must differ by a whole number of 62-pixel rows. Otherwise the step
		// overshoots, turns back and the recursion never ends. For example, y=100 and targetY=224
		// walks 162, then 224.
		if (!skipStep) {
			if (y > targetY) {
				y -= 62;
			} else if (y < targetY) {
				y += 62;
			}
		}
		if (mark || markWide) {
			// Only one marker per cell. Positions are compared after truncating the sprite
			// coordinates to short.
			boolean add = true;
			if (GameManager.effects2.size() > 0) {
				for (int i = 0; i < GameManager.effects2.size(); ++i) {
					com.garrilio.lib.ui.Node ef = (com.garrilio.lib.ui.Node) GameManager.effects2
							.elementAt(i);
					if (x == (short) (int) ef.x && y == (short) (int) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				com.garrilio.lib.ui.Node ef2 = new com.garrilio.lib.ui.Node(null);
				ef2.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef2.setPosition(x, y);
				GameManager.effects2.addElement(ef2);
			}
		}
		// A tile ends the walk. It counts as success only when it sits on the target and was
		// reached by a recursive call (dir 1). Every caller here passes dir 2, so a tile on the
		// target right next to the start fails.
		if (distance(x, y) != -1) {
			if (y == targetY && dir == 1) {
				this.pathFound = true;
			} else {
				this.pathFound = false;
			}
		} else if (!markWide) {
			if (y != targetY) {
				this.markRowPath(x, y, targetY, 1, false, mark, markWide);
			} else {
				this.pathFound = true;
			}
		} else if (y != targetY) {
			this.markRowPath(x, y, targetY, 1, false, mark, markWide);
		} else if (y == targetY) {
			this.pathFound = true;
		} else {
			this.pathFound = false;
		}
		return this.pathFound;
	}

	// Tries to link two cells through a free row above or below them.
	private boolean canLinkThroughRow(final short fromX, final short toX,
			final short fromY, final short toY, final boolean mark,
			final boolean markWide) {
		short row;
		// A start already on rowPositions[0] is taken as the lane with no probe. That outer row
		// needs no horizontal check because the lane may run outside the board.
		if (fromY != GameManager.rowPositions[0]) {
			row = this.probeColumnWide(fromX, toX, fromY, toY, 1, true, mark,
					false, markWide);
		} else {
			row = fromY;
		}
		boolean reached = false;
		if ((row != fromY || row == GameManager.rowPositions[0])
				&& (row == GameManager.rowPositions[0] || this
						.markHorizontalPath(fromX, toX, row, 2, false, mark,
								markWide))) {
			if (markWide && row == GameManager.rowPositions[0]) {
				this.markHorizontalPath(fromX, toX, row, 2, false, mark,
						markWide);
			}
			if (row < toY) {
				reached = this.probeColumnWide(toX, toX, row, toY, 2, false,
						mark, false, markWide) + 62 == toY;
			} else if (row > toY) {
				reached = this.probeColumnWide(toX, toX, row, toY, 1, false,
						mark, false, markWide) - 62 == toY;
			} else {
				reached = row == toY && row == GameManager.rowPositions[0];
			}
		}
		if (row == fromY && row != GameManager.rowPositions[0]
				|| row != GameManager.rowPositions[0]
				&& !this.markHorizontalPath(fromX, toX, row, 2, false, mark,
						markWide) || !reached) {
			// The first side failed, so clear its markers before trying the side toward
			// rowPositions[9].
			GameManager.effects2.removeAllElements();
			if (fromY != GameManager.rowPositions[9]) {
				row = this.probeColumnWide(fromX, toX, fromY, toY, 2, true,
						mark, false, markWide);
			} else {
				row = fromY;
			}
			if (row == fromY && row != GameManager.rowPositions[9]) {
				this.pathFound = false;
			} else if (row == GameManager.rowPositions[9]
					|| this.markHorizontalPath(fromX, toX, row, 2, false, mark,
							markWide)) {
				if (markWide && row == GameManager.rowPositions[9]) {
					this.markHorizontalPath(fromX, toX, row, 2, false, mark,
							markWide);
				}
				if (row < toY) {
					if (this.probeColumnWide(toX, toX, row, toY, 2, false,
							mark, false, markWide) + 62 != toY) {
						this.pathFound = false;
					} else {
						this.pathFound = true;
					}
				} else if (row > toY) {
					if (this.probeColumnWide(toX, toX, row, toY, 1, false,
							mark, false, markWide) - 62 != toY) {
						this.pathFound = false;
					} else {
						this.pathFound = true;
					}
				} else if (row != toY || row != GameManager.rowPositions[9]) {
					this.pathFound = false;
				} else {
					this.pathFound = true;
				}
			}
		} else {
			this.pathFound = true;
		}
		// On an outer row whose own cells are blocked between the ends, the in-between markers are
		// replaced by a line one row beyond the board. side is -1 above rowPositions[0] and +1
		// below rowPositions[9].
		if (this.pathFound
				&& (row == GameManager.rowPositions[0] || row == GameManager.rowPositions[9])
				&& !markWide) {
			if (!this.markHorizontalPath(fromX, toX, row, 2, false, mark,
					markWide)) {
				short small;
				short big;
				if (fromX > toX) {
					small = toX;
					big = fromX;
				} else {
					small = fromX;
					big = toX;
				}
				for (int j = 0; j < GameManager.effects2.size(); ++j) {
					if (((com.garrilio.lib.ui.Node) GameManager.effects2.elementAt(j)).x > small
							&& ((com.garrilio.lib.ui.Node) GameManager.effects2
									.elementAt(j)).x < big) {
						// j-- keeps the index on the element that slid into the removed slot.
						GameManager.effects2.removeElementAt(j--);
					}
				}
				int side = 0;
				if (row == GameManager.rowPositions[0]) {
					side = -1;
				} else if (row == GameManager.rowPositions[9]) {
					side = 1;
				}
				com.garrilio.lib.ui.Node ef = new com.garrilio.lib.ui.Node(null);
				ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef.setPosition(fromX, side * 62 + row);
				GameManager.effects2.addElement(ef);
				ef = new com.garrilio.lib.ui.Node(null);
				ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef.setPosition(toX, side * 62 + row);
				GameManager.effects2.addElement(ef);
				// nb counts whole column steps. For example, fromX 100 and toX 289 give nb 3 and
				// markers at 100, 163 and 226, with 100 repeating the end marker.
				for (int nb = Math.abs(fromX - toX) / 63, i = 0; i < nb; ++i) {
					ef = new com.garrilio.lib.ui.Node(null);
					ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
					if (fromX < toX) {
						ef.setPosition(i * 63 + fromX, side * 62 + row);
					} else if (fromX > toX) {
						ef.setPosition(fromX - i * 63, side * 62 + row);
					}
					GameManager.effects2.addElement(ef);
				}
			}
			this.pathFound = true;
		}
		return this.pathFound;
	}

	/**
	 * Counts tiles still in play, leaving out kinds 16 to 20 and states 1, -1 and 3.
	 */
	public static int countFruits() {
		int n = 0;
		for (int i = 0; i < fruits.size(); ++i) {
			Tile f = (Tile) fruits.elementAt(i);
			if (f.kind == 19 || f.kind == 18 || f.kind == 20
					|| f.kind == 17 || f.kind == 16)
				continue;
			if (f.state == 1 || f.state == -1 || f.state == 3)
				continue;
			++n;
		}
		return n;
	}

	/**
	 * Returns the index in fruits of the tile whose start position is exactly (x, y), or -1 for an
	 * empty cell. Any exception during the scan, such as the vector shrinking under the loop, also
	 * yields -1, so that cell reads as empty.
	 */
	private static int distance(final short x, final short y) {
		try {
			for (int i = 0; i < fruits.size(); ++i) {
				if (x == ((Tile) fruits.elementAt(i)).startX
						&& y == ((Tile) fruits.elementAt(i)).startY)
					return i;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Walks row pivotY from origin in 63-pixel column steps (dir 1 left, 2 right) and returns
	 * through lastKind the last column it could stand on. When pivotY is not the edge row, each
	 * free column is tried as a turn toward edge and back along it to pivotX.
	 */
	private short probeRowWide(final short origin, final short pivotX,
			final short pivotY, final short edge, final int dir,
			final boolean advance, final boolean markX, final boolean warn,
			final boolean markWide) {
		this.lastKind = origin;
		if (advance) {
			switch (dir) {

			case 1:
				this.lastKind -= 63;
				break;

			case 2:
				this.lastKind += 63;
				break;
			}
		}
		if (markX || markWide) {
			boolean add = true;
			if (GameManager.effects2.size() > 0) {
				for (int i = 0; i < GameManager.effects2.size(); ++i) {
					com.garrilio.lib.ui.Node ef = (com.garrilio.lib.ui.Node) GameManager.effects2
							.elementAt(i);
					if (this.lastKind == (short) (int) ef.x
							&& pivotY == (short) (int) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				com.garrilio.lib.ui.Node ef2 = new com.garrilio.lib.ui.Node(null);
				ef2.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef2.setPosition(this.lastKind, pivotY);
				GameManager.effects2.addElement(ef2);
			}
		}
		// On a tile, drop the marker just added and step back, so the result is the last free
		// column.
		if (distance(this.lastKind, pivotY) != -1) {
			if (GameManager.effects2.size() > 0) {
				GameManager.effects2.removeElementAt(GameManager.effects2.size() - 1);
			}
			switch (dir) {
			case 1:
				this.lastKind += 63;
				break;
			case 2:
				this.lastKind -= 63;
				break;
			}
		} else if (this.lastKind > GameManager.columnPositions[0]
				&& this.lastKind < GameManager.columnPositions[6] || !advance) {
			if (pivotY == edge) {
				if (!markWide) {
					this.probeRowWide(this.lastKind, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				} else if (this.lastKind != pivotX) {
					this.probeRowWide(this.lastKind, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				} else {
					if (GameManager.effects2.size() > 0) {
						GameManager.effects2.removeElementAt(GameManager.effects2.size() - 1);
					}
					switch (dir) {
					case 1:
						this.lastKind += 63;
						break;
					case 2:
						this.lastKind -= 63;
						break;
					}
				}
			} else {
				boolean canDetour = false;
				if (this.markRowPath(this.lastKind, pivotY, edge, 2, false,
						markX, markWide)) {
					switch (dir) {
					case 1:
						if (this.lastKind < pivotX) {
							// The sweep returns the last free column before a tile, so one more
							// step landing on pivotX means the target is reached. For example,
							// from 100 toward 289 the sweep stops at 226, and 226 + 63 = 289.
							if (this.sweepB(this.lastKind, pivotX, edge, edge,
									2, false, markX, warn, markWide) + 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.lastKind > pivotX) {
							if (this.sweepB(this.lastKind, pivotX, edge, edge,
									1, false, markX, warn, markWide) - 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.lastKind == pivotX) {
							if (this.lastKind == GameManager.columnPositions[0]) {
								canDetour = true;
							}
						}
						break;
					case 2:
						if (this.lastKind < pivotX) {
							if (this.sweepB(this.lastKind, pivotX, edge, edge,
									2, false, false, warn, markWide) + 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.lastKind > pivotX) {
							if (this.sweepB(this.lastKind, pivotX, edge, edge,
									1, false, false, warn, markWide) - 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.lastKind == pivotX) {
							if (this.lastKind == GameManager.columnPositions[6]) {
								canDetour = true;
							}
						}
						break;
					}
				}
				// No detour from this column, so drop the markers laid past pivotY toward edge and
				// keep walking the row.
				if (!canDetour) {
					for (int i = 0; i < GameManager.effects2.size(); ++i) {
						com.garrilio.lib.ui.Node ef3 = (com.garrilio.lib.ui.Node) GameManager.effects2
								.elementAt(i);
						if (pivotY > edge) {
							if (ef3.y < pivotY) {
								GameManager.effects2.removeElementAt(i--);
							}
						} else if (pivotY < edge) {
							if (ef3.y > pivotY) {
								GameManager.effects2.removeElementAt(i--);
							}
						}
					}
					this.probeRowWide(this.lastKind, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				}
			}
		}
		return this.lastKind;
	}

	/**
	 * Moves the tile up one row at a time while the cell above is empty and not above
	 * rowPositions[0], then tweens sprite and previousEffect there over 0.15. Each recursion level
	 * queues its own tween to the final startY.
	 */
	private void detachFruit(final Tile f) {
		if (GameManager.active && !GameManager.bonusDone) {
			final short curY = f.startY;
			final short nextY = (short) (curY - 62);
			if (distance(f.startX, nextY) == -1 && nextY >= GameManager.rowPositions[0]) {
				f.startY -= 62;
				if (GameManager.active && !GameManager.bonusDone) {
					this.detachFruit(f);
				}
			}
			if (GameManager.active && !GameManager.bonusDone) {
				if (f.previousEffect != null) {
					com.garrilio.lib.tween.TweenHelper.moveTo(f.previousEffect, f.startX, f.startY,
							0.15f);
				}
				try {
					final boolean[] finished = { false, };
					aurelienribon.tweenengine.Tween ts;
					ts = (aurelienribon.tweenengine.Tween) com.garrilio.lib.tween.TweenHelper.moveTo(
							f.sprite, f.startX, f.startY, 0.15f).setCallback(new FruitBounceResetCallback(this, finished, f));
					// tweens and tweenDone grow in step, so one index pairs a tween with its flag.
					// The callback holds the same flag array.
					GameManager.tweens.addElement(ts);
					finished[0] = false;
					GameManager.tweenDone.addElement(finished);
				} catch (Exception e) {
					System.out.println("f = " + f + ", f.fc = " + f.sprite);
					System.out.println(e.getMessage());
				}
			}
		}
	}

	/**
	 * True when kind appears anywhere in frameData.
	 */
	public static boolean isBlockedKind(final byte kind) {
		boolean isBlocked = false;
		for (int i = 0; i < GameManager.frameData.length; ++i) {
			if (kind == GameManager.frameData[i]) {
				isBlocked = true;
				break;
			}
		}
		return isBlocked;
	}

	// Tries to link two cells through a free column left or right of them.
	private boolean canSlide(final short moveX, final short fwdX,
			final short fwdY, final short probe, final boolean advance,
			final boolean markX) {
		short expanded;
		// A start on columnPositions[0] is already on the outer column and skips the probe.
		if (moveX != GameManager.columnPositions[0]) {
			expanded = this.probeRowWide(moveX, fwdX, fwdY, probe, 1, true,
					advance, false, markX);
		} else {
			expanded = moveX;
		}
		boolean ok2 = false;
		if ((expanded != moveX || expanded == GameManager.columnPositions[0])
				&& (expanded == GameManager.columnPositions[0] || this.markRowPath(expanded,
						fwdY, probe, 2, false, advance, markX))) {
			if (markX) {
				if (expanded == GameManager.columnPositions[0]) {
					this.markRowPath(expanded, fwdY, probe, 2, false, advance,
							markX);
				}
			}
			if (expanded < fwdX) {
				if (this.probeRowWide(expanded, fwdX, probe, probe, 2, false,
						advance, false, markX) + 63 == fwdX) {
					ok2 = true;
				}
			} else if (expanded > fwdX) {
				if (this.probeRowWide(expanded, fwdX, probe, probe, 1, false,
						advance, false, markX) - 63 == fwdX) {
					ok2 = true;
				}
			} else if (expanded == fwdX) {
				if (expanded == GameManager.columnPositions[0]) {
					ok2 = true;
				}
			}
		}
		if (expanded == moveX && expanded != GameManager.columnPositions[0]
				|| expanded != GameManager.columnPositions[0]
				&& !this.markRowPath(expanded, fwdY, probe, 2, false, advance,
						markX) || !ok2) {
			// The first side failed, so clear its markers before trying toward columnPositions[6].
			GameManager.effects2.removeAllElements();
			if (moveX != GameManager.columnPositions[6]) {
				expanded = this.probeRowWide(moveX, fwdX, fwdY, probe, 2, true,
						advance, false, markX);
			} else {
				expanded = moveX;
			}
			if (expanded == moveX && expanded != GameManager.columnPositions[6]) {
				this.pathFound = false;
			} else if (expanded == GameManager.columnPositions[6] || this.markRowPath(expanded, fwdY,
					probe, 2, false, advance, markX)) {
				if (markX) {
					if (expanded == GameManager.columnPositions[6]) {
						this.markRowPath(expanded, fwdY, probe, 2, false, advance,
								markX);
					}
				}
				if (expanded < fwdX) {
					if (this.probeRowWide(expanded, fwdX, probe, probe, 2, false,
							advance, false, markX) + 63 == fwdX) {
						this.pathFound = true;
					} else {
						this.pathFound = false;
					}
				} else if (expanded > fwdX) {
					if (this.probeRowWide(expanded, fwdX, probe, probe, 1, false,
							advance, false, markX) - 63 == fwdX) {
						this.pathFound = true;
					} else {
						this.pathFound = false;
					}
				} else if (expanded == fwdX && expanded == GameManager.columnPositions[6]) {
					this.pathFound = true;
				} else {
					this.pathFound = false;
				}
			}
		} else {
			this.pathFound = true;
		}
		// On an outer column the lane may lie off the board. Markers then shift 20 pixels outward
		// (colType -1 or 1) and sit halfway between rows.
		if (this.pathFound
				&& (expanded == GameManager.columnPositions[0] || expanded == GameManager.columnPositions[6])
				&& !markX) {
			if (!this.markRowPath(expanded, fwdY, probe, 2, false, advance,
					markX)) {
				short small;
				short big;
				if (fwdY > probe) {
					small = probe;
					big = fwdY;
				} else {
					small = fwdY;
					big = probe;
				}
				for (int j = 0; j < GameManager.effects2.size(); ++j) {
					if (((com.garrilio.lib.ui.Node) GameManager.effects2.elementAt(j)).y > small
							&& ((com.garrilio.lib.ui.Node) GameManager.effects2
									.elementAt(j)).y < big) {
						GameManager.effects2.removeElementAt(j--);
					}
				}
				final byte colType;
				if (expanded == GameManager.columnPositions[0]) {
					colType = -1;
				} else if (expanded == GameManager.columnPositions[6]) {
					colType = 1;
				} else {
					colType = 0;
				}
				com.garrilio.lib.ui.Node ef = new com.garrilio.lib.ui.Node(null);
				ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef.setPosition(colType * 20 + expanded, fwdY);
				GameManager.effects2.addElement(ef);
				ef = new com.garrilio.lib.ui.Node(null);
				ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef.setPosition(colType * 20 + expanded, probe);
				GameManager.effects2.addElement(ef);
				// For example, fwdY 100 and probe 286 give nb 3 and in-between markers at 131, 193
				// and 255.
				for (int nb = Math.abs(fwdY - probe) / 62, i = 0; i < nb; ++i) {
					ef = new com.garrilio.lib.ui.Node(null);
					ef.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
					if (fwdY < probe) {
						ef.setPosition(colType * 20 + expanded, fwdY + 31 + i * 62);
					} else if (fwdY > probe) {
						ef.setPosition(colType * 20 + expanded, fwdY - 31 - i * 62);
					}
					GameManager.effects2.addElement(ef);
				}
			}
			this.pathFound = true;
		}
		return this.pathFound;
	}

	/**
	 * Walks row fwdY from cur in 63-pixel column steps and returns through scanPosB the last free
	 * column. A tile, or with markWide reaching fwdX or an outer column, drops the marker just
	 * added and steps back one column.
	 */
	private short sweepB(final short cur, final short fwdX, final short fwdY,
			final short probe, final int dir, final boolean advance,
			final boolean markX, final boolean warn, final boolean markWide) {
		this.scanPosB = cur;
		if (advance) {
			switch (dir) {

			case 1:
				this.scanPosB -= 63;
				break;

			case 2:
				this.scanPosB += 63;
				break;
			}
		}
		if (markX || markWide) {
			boolean add = true;
			if (GameManager.effects2.size() > 0) {
				for (int i = 0; i < GameManager.effects2.size(); ++i) {
					com.garrilio.lib.ui.Node ef = (com.garrilio.lib.ui.Node) GameManager.effects2
							.elementAt(i);
					if (this.scanPosB == (short) (int) ef.x
							&& fwdY == (short) (int) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				com.garrilio.lib.ui.Node ef2 = new com.garrilio.lib.ui.Node(null);
				ef2.setAnimation(com.garrilio.lib.ui.Animation.load("Effect", 6));
				ef2.setPosition(this.scanPosB, fwdY);
				GameManager.effects2.addElement(ef2);
			}
		}
		if (distance(this.scanPosB, fwdY) == -1) {
			if ((this.scanPosB > GameManager.columnPositions[0] && this.scanPosB < GameManager.columnPositions[6])
					|| !advance) {
				if (!markWide) {
					this.sweepB(this.scanPosB, fwdX, fwdY, probe, dir, true,
							markX, warn, markWide);
				} else {
					if (this.scanPosB != fwdX) {
						this.sweepB(this.scanPosB, fwdX, fwdY, probe, dir,
								true, markX, warn, markWide);
					} else {
						if (GameManager.effects2.size() > 0) {
							GameManager.effects2.removeElementAt(GameManager.effects2.size() - 1);
						}
						switch (dir) {
						case 1:
							this.scanPosB += 63;
							break;

						case 2:
							this.scanPosB -= 63;
							break;
						}
					}
				}
			} else {
				if ((this.scanPosB == GameManager.columnPositions[0] || this.scanPosB == GameManager.columnPositions[6])
						&& markWide) {
					if (GameManager.effects2.size() > 0) {
						GameManager.effects2.removeElementAt(GameManager.effects2.size() - 1);
					}
					switch (dir) {
					case 1:
						this.scanPosB += 63;
						break;

					case 2:
						this.scanPosB -= 63;
						break;
					}
				}
			}
		} else {
			if (GameManager.effects2.size() > 0) {
				GameManager.effects2.removeElementAt(GameManager.effects2.size() - 1);
			}
			switch (dir) {
			case 1:
				this.scanPosB += 63;
				break;

			case 2:
				this.scanPosB -= 63;
				break;
			}
		}
		return this.scanPosB;
	}

	/**
	 * Gives the skill to tiles with state 0, action -1 and kind other than 18 or 19. With one or
	 * two such tiles, all get it. With more, exactly two get it.
	 */
	private static void triggerCombo(final byte skill) {
		synchronized (GameManager.fruits) {
			int count = 0;
			for (int i = 0; i < GameManager.fruits.size(); ++i) {
				final Tile f = (Tile) GameManager.fruits.elementAt(i);
				if (f.kind != 19 && f.kind != 18 && f.state == 0
						&& f.action == -1) {
					++count;
				}
			}
			if (count > 0 && count <= 2) {
				for (int i = 0; i < GameManager.fruits.size(); ++i) {
					final Tile f = (Tile) GameManager.fruits.elementAt(i);
					if (f.kind != 19 && f.kind != 18 && f.state == 0
							&& f.action == -1) {
						f.setAction(skill);
						if (f.state != 2 && GameManager.active) {
							f.setState((byte) 2);
						}
					}
				}
			} else if (count > 0) {
				int picked = 0;
				while (picked <= 0) {
					Tile fruit1;
					do {
						System.out
								.println("run addComboSkill in GameManger: do 1......");
						// Rejection pick. It ends because count > 0 guarantees an eligible tile in
						// the list.
						final int idx1 = GameManager.random.nextInt(GameManager.fruits
								.size());
						fruit1 = (Tile) GameManager.fruits.elementAt(idx1);
					} while (fruit1.kind == 19 || fruit1.kind == 18
							|| fruit1.state != 0 || fruit1.action != -1);
					boolean isValidFruit2 = false;
					Tile fruit2 = null;
					int tries = 0;
					while (true) {
						tries++;
						System.out
								.println("run addComboSkill in GameManger: do 2......");
						// fruit2 is the first eligible tile in list order other than fruit1, not a
						// random one. With three or more eligible tiles one always exists, so the
						// loop exits on its first try and the outer loop runs once.
						for (int i2 = 0; i2 < GameManager.fruits.size(); ++i2) {
							final Tile f2 = (Tile) GameManager.fruits
									.elementAt(i2);
							if (!f2.equals(fruit1) && f2.state == 0
									&& f2.kind != 19 && f2.kind != 18
									&& f2.action == -1) {
								fruit2 = f2;
								isValidFruit2 = true;
								break;
							}
						}
						if (isValidFruit2 || tries >= 10) {
							if (isValidFruit2 && fruit1.state == 0
									&& fruit2.state == 0 && GameManager.active) {
								fruit1.setAction(skill);
								fruit2.setAction(skill);
								if (fruit1.state != 2 && GameManager.active) {
									fruit1.setState((byte) 2);
								}
								if (fruit2.state != 2 && GameManager.active) {
									fruit2.setState((byte) 2);
								}
							}
							++picked;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Same as detachFruit but downward, stopping at rowPositions[9].
	 */
	private void slideDown(final Tile f) {
		if (GameManager.active && !GameManager.bonusDone) {
			final short curY = f.startY;
			final short nextY = (short) (curY + 62);
			if (distance(f.startX, nextY) == -1 && nextY <= GameManager.rowPositions[9]) {
				f.startY += 62;
				if (GameManager.active && !GameManager.bonusDone) {
					this.slideDown(f);
				}
			}
			if (GameManager.active && !GameManager.bonusDone) {
				if (f.previousEffect != null) {
					com.garrilio.lib.tween.TweenHelper.moveTo(f.previousEffect, f.startX, f.startY,
							0.15f);
				}

				final boolean[] finished = { false, };
				aurelienribon.tweenengine.Tween ts;
				ts = (aurelienribon.tweenengine.Tween) com.garrilio.lib.tween.TweenHelper.moveTo(f.sprite,
						f.startX, f.startY, 0.15f).setCallback(new FruitShakeResetCallback(this, finished, f));
				GameManager.tweens.addElement(ts);
				finished[0] = false;
				GameManager.tweenDone.addElement(finished);
			}
		}
	}

}
