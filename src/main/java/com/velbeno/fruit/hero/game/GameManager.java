/*
 * Runs the board of a tile-pairing game: a 7 x 10 grid of fruit tiles, held as Tile objects in the
 * static fruits Vector, each sitting on a pixel centre taken from columnPositions and
 * rowPositions. reset lays out a level from the layout tables, deals kinds in matching pairs and
 * schedules the spawn, step, bomb and level timers, whose firings arrive in onFire. handleTap and
 * onTouch collect two picks in fruitSlots; tracePath and its recursive row and column walks decide
 * whether the pair can be linked, and then scoring, chain counting and the kind and action effects
 * are applied. update runs each frame: it shifts tiles for the level's gameMode, ages tile states
 * and popups, removes finished or unpaired tiles and ends the level, and draw paints the layers.
 * Board and timer state is static and shared with the form classes, and every animation is tracked
 * through the parallel tweens and tweenDone lists, which hold one boolean[1] done flag per tween.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.util.Storage;
import com.garrilio.lib.screen.ScreenManager;
import java.util.HashSet;
import java.util.Set;
import android.os.SystemClock;
import com.velbeno.fruit.hero.menu.GameState;

public final class GameManager implements TimerCallback {
	/**
	 * Kinds that count as targets. dealKinds fills it for gameMode 5 in game state 0 and for game
	 * state 2, and sets an empty array otherwise. Every entry is drawn from activeKinds, and
	 * through isBlockedKind the reshuffles leave tiles of these kinds unchanged.
	 */
	public static byte[] targetKinds;

	/**
	 * Centre x of each of the 7 columns, filled by the constructor as 52 + 63 * i: 52, 115, 178,
	 * 241, 304, 367 and 430. Every cell test compares tile positions with these values exactly, so
	 * a tile counts as being on the grid only when its startX equals one of them.
	 */
	public static short[] columnPositions;

	/**
	 * The kinds in play this round, chosen by dealKinds. pickRandomFruit, pickFruitWeighted and
	 * startLevel draw from it, so it must not be empty when they run.
	 */
	private static byte[] activeKinds;

	/**
	 * Cell of the first tile placed by the last addItem call, paired with lastMoveY.
	 */
	public static short lastMoveX;

	public static short lastMoveY;

	/**
	 * True while startLevel's redeal phase runs. handleTap and onTouch then take their
	 * locked-board branch. changeFruitToDifferent and reset set it back to false.
	 */
	public static boolean boardLocked;

	/**
	 * Centre y of each of the 10 rows, filled by the constructor as 153 + 62 * j, so from 153 down
	 * to 711. The column walks rely on a step of 62 from one of these values landing on the next
	 * row.
	 */
	public static short[] rowPositions;

	/**
	 * Points for each tile of a match before any chain bonus. reset sets 10, or 20 when item 3 is
	 * applied.
	 */
	public static int baseScore;

	static Node selectedSprite = null;

	public static boolean firstStart = true;

	/**
	 * Every tile on the board, in any state. fruitIndexAt and findBlockAt return indexes into this
	 * list, so an index holds only until the next add or remove. The shuffles, addItem,
	 * spawnFruits, triggerCombo, startLevel and the removal passes in update synchronize on this
	 * Vector.
	 */
	public static volatile Vector fruits = new Vector();

	/**
	 * Path pieces created by tracePath with showEffects. draw paints them before anything else.
	 */
	public static Vector animations = new Vector();

	/**
	 * Sprites from addItemRect, drawn near the top of draw's layer order.
	 */
	public static Vector explosions = new Vector();

	public static Vector effectSprites = new Vector();

	/**
	 * Copies of path markers shown after a successful pick. Each one has a frame counter at the
	 * same index in bonusSprites, and update removes both once that counter reaches 30.
	 */
	public static Vector effects = new Vector();

	/**
	 * DisappearingSprite pieces of the route traced while dragging, which tracePath builds in
	 * markPending mode. draw paints them. Each trace rebuilds the list, and clearSelection,
	 * onTouch and reset empty it.
	 */
	public static Vector pendingRemovals = new Vector();

	/**
	 * One row per level with 78 values. The first 70 are the 7 x 10 cells in row-major order,
	 * where 1 marks a cell that gets a tile, so index i is column i % 7 and row i / 7. Among the
	 * trailing settings, entry length - 7 is the number of kinds dealKinds deals in game state 0.
	 */
	protected static int[][] boardLayouts = new int[108][78];

	/**
	 * Cell patterns for game state 1, one 70-cell row per level. reset reads them the same way as
	 * boardLayouts.
	 */
	static byte[][] blockTypes = new byte[17][70];

	private static boolean stateFlag = false;

	public static byte level = 0;

	static Random random = new Random();

	public static int gameMode = 0;

	/**
	 * The two tiles the player has picked. phase tells how many slots are filled.
	 */
	public static Tile[] fruitSlots = new Tile[2];

	/**
	 * Number of picks made so far, 0 or 1. The second pick completes a pair, and the handlers then
	 * set phase back.
	 */
	static byte phase = 0;

	public static Vector popups = new Vector();

	/**
	 * removeItem stores its latest type here and the type before that in fillSeed.
	 */
	static byte fillType = -1;

	static byte fillSeed = -1;

	/**
	 * Points per chain step on the locked-board path. Both pick handlers set it to 10 before
	 * scoring each pair.
	 */
	public static int chainMultiplier = 10;

	/**
	 * Running score shown by the score labels. addItemCountRect adds to it, and registerPlayer,
	 * findRankPosition and checkLevelEnd compare it with the rankings and the thresholds.
	 */
	public static long elapsedTime = 0;

	// One count a target: up to three in a level, six in collect mode.
	public static int[] clearedCounts = new int[6];

	/**
	 * Spawn interval in ms for each spawnStep, indexed 0 to 7. onFire caps spawnStep at 7, so the
	 * table needs all eight entries.
	 */
	public static final int[] spawnDelays = { 3000, 2000, 1000, 1000, 1000, 1000,
			1000, 1000 };

	/**
	 * Number of kinds dealKinds deals in game state 1. It is indexed by spawnStep when onFire
	 * advances a step and by level in reset, and both indexes must stay below 8.
	 */
	public static final int[] kindCounts = { 4, 5, 6, 7, 8, 9, 10, 11 };

	public static byte spawnStep = 0;

	/**
	 * Id of the timer that advances spawnStep, or 0 when none is held.
	 */
	static short stepTimerId = 0;

	/**
	 * Id of the timer whose firing calls spawnFruits. onFire replaces it each time the step
	 * advances.
	 */
	static short spawnTimerId = 0;

	/**
	 * Matches in the current chain minus one. It is -1 before the first match, so the first match
	 * makes it 0 and earns no bonus. It falls back to 0 when the gap since the previous match
	 * reaches chainTimeout.
	 */
	static byte chainCount = -1;

	/**
	 * Highest chainCount reached since reset.
	 */
	public static byte bestCombo = 0;

	/**
	 * Ms between the last two matches, or -1 before there is a pair of matches to measure.
	 */
	private static long chainGap = -1;

	/**
	 * SystemClock.elapsedRealtime of the last match, or -1 so that the next match starts without a
	 * gap check.
	 */
	private static long endTime = -1;

	/**
	 * Id of the level timer that reset schedules when the layout's timer flag is set.
	 */
	public static short obstacleTimerId = 0;

	static boolean firstTouch = true;

	static byte lastLevel = -1;

	public static long totalPause = 0;

	public static long pauseStart = 0;

	public static long startTime = 0;

	/**
	 * Set by reset when item 2 applies. dealKinds then deals two fewer kinds once and clears the
	 * flag.
	 */
	public static boolean hasTimeBonus = false;

	public static boolean isRunning = false;

	/**
	 * Four level flags from the last four entries of the level's layout row. reset uses flags[2]
	 * to place kind-18 pairs and flags[3] to place a kind-17 pair, and update uses flags[2] to
	 * raise its pruning limit from 4 to 10 tiles.
	 */
	static boolean[] flags = new boolean[4];

	/**
	 * Frame counters for the entries of effects, one int[1] at the same index.
	 */
	public static Vector bonusSprites = new Vector();

	public static boolean lightCreated = false;

	/**
	 * Cell patterns for game state 2, read the same way as blockTypes.
	 */
	static byte[][] levelPatternsC = new byte[17][70];

	/**
	 * Target settings for gameMode 5 levels. reset picks the row whose [0] equals the level; [1]
	 * is the number of target kinds and [2] the clears needed for each.
	 */
	public static int[][] levelConfigs = new int[20][3];

	/**
	 * Score thresholds read by checkLevelEnd for gameMode 6. Below [0] the level goes to the
	 * losing path, above [2] one result screen is pushed, and anything in between pushes the
	 * other.
	 */
	public static int[] comboCounts = new int[3];

	public static int totalScore = 0;

	public static byte modeIndex = 6;

	/**
	 * The target settings in use. In game state 0 it is a levelConfigs row, with [1] the number of
	 * targets and [2] the clears each. In game state 2 it is a levelTargets row, with [0] the
	 * number of targets, [1] the clears each and [2] the number of kinds dealt.
	 */
	public static int[] currentLevelConfig = new int[6];

	/**
	 * Sprites from addItemAt that fly to their target icons. draw paints them.
	 */
	static Vector bubbles = new Vector();

	public static boolean isTutorial = false;

	static short bonusTimerId = 0;

	public static int moveCount = 0;

	/**
	 * Rows for game state 2, laid out as described on currentLevelConfig and selected by
	 * levelIndex.
	 */
	public static int[][] levelTargets = new int[18][3];

	/**
	 * Set by the constructor. Static code such as restartTimer and startLevel's fallback path
	 * schedules timers on it.
	 */
	public static GameManager instance = null;

	/**
	 * Ms without a match after which update opens the prop panel in game states 1 and 2.
	 */
	public static long actionInterval = 6000;

	public static long lastActionTime = 0;

	/**
	 * Time of the last successful match. update measures idleness from it.
	 */
	public static long bonusTime = 0;

	public static byte difficulty = -1;

	public static Vector extraSprites = new Vector();

	public static boolean slotCreated = false;

	public static boolean message = false;

	public static int counter = 0;

	public static short bombTimerId = 0;

	static boolean bonusDone = false;

	static short firstType = 0;

	static short secondType = 0;

	/**
	 * Length in ms of startLevel's phase. counter starts at timeBase / 100 ticks of the 100 ms
	 * timer, and the fallback path schedules changeFruitTimerId with it. reset sets 5000, or 8000
	 * when item 4 applies, which gives 50 or 80 ticks.
	 */
	public static int timeBase = 5000;

	public static int maxTime = 0;

	public static int timeLeft = 0;

	/**
	 * Id of the 100 ms timer scheduled by startLevel. Each of its firings lowers counter by one.
	 */
	public static int countdownTimerId = 0;

	/**
	 * False while a shuffle or the end-of-level ribbon is running. The input handlers and the
	 * gravity passes check it, and update sets it true again once it has been false for more than
	 * 3000 ms.
	 */
	public static boolean active = true;

	/**
	 * Id of the hint timer set by restartTimer, or 0 when none is pending.
	 */
	static short hintTimerId = 0;

	/**
	 * Hint firings since restartTimer. onFire stops showing hints after 8.
	 */
	static int hintCount = 0;

	public static long idleTime = 0;

	public static Vector activeSprites = new Vector();

	/**
	 * Vectors of marker Nodes waiting to be turned into effects or drag pieces. tracePath fills
	 * the list and empties it within the same call.
	 */
	public static Vector pathSegments = new Vector();

	/**
	 * Tile under the last tap. While phase is not 1, onTouch traces drag paths from it.
	 */
	public static Tile activePiece = null;

	/**
	 * Cell last traced to while dragging, as {x, y}. -1 marks none, so the next drag always
	 * traces.
	 */
	public static short[] lastDragCell = new short[2];

	/**
	 * Cell under the current drag point, as {x, y}.
	 */
	public static short[] dragCell = new short[2];

	/**
	 * Running tweens, each paired with the boolean[1] at the same index in tweenDone that marks it
	 * done. update removes finished pairs, and cancelTweens kills the unfinished ones. A null
	 * entry stands for a move that never started.
	 */
	public static Vector tweens = new Vector();

	public static Vector tweenDone = new Vector();

	public static boolean explosion = false;

	static Vector overlaySprites = new Vector();

	public static boolean selectionActive = false;

	public static boolean hintShown = false;

	public static boolean flagSet = false;

	public static boolean hasBombUsed = false;

	public static boolean freezeShown = false;

	public static boolean arrowShown = false;

	/**
	 * Id of the timer that startLevel's fallback path schedules for timeBase ms. Its firing calls
	 * changeFruitToDifferent.
	 */
	public static short changeFruitTimerId = 0;

	/**
	 * Id of the 1000 ms timer that drives the kind-21 countdown in onFire.
	 */
	public static short typeTwentyOneTimerId = 0;

	/**
	 * Bonus points from the cleared-board path of removeItem: 100 for each second left.
	 */
	public static int levelCounter = 0;

	public static int frameCounter = 0;

	public static boolean paused = false;

	public static boolean isOver = false;

	public static int levelIndex = 0;

	public static boolean isCompleted = false;

	public static Node background = null;

	/**
	 * Nodes that draw paints last, such as the level-clear banner from removeItem.
	 */
	public static ArrayList drawables = new ArrayList();

	/**
	 * Firings of the kind-21 timer so far. At 10, onFire calls triggerTypeTwentyOne.
	 */
	public static int typeTwentyOneCountdown = 0;

	/**
	 * Pairs spawned by spawnFruits since reset. Every 12th one may become kind 18.
	 */
	public int dropCounter;

	/**
	 * Ms allowed between matches before chainCount drops back to 0: 2000 by default, 5000 with
	 * item 1, and 20000 while startLevel's phase runs.
	 */
	public long chainTimeout = 2000;

	/**
	 * True when item 1 is applied, so that changeFruitToDifferent restores a 5000 ms chainTimeout.
	 */
	boolean isTimedMode = false;

	boolean isPaused = false;

	byte timerMode = -1;

	boolean hintActive = false;

	public boolean enabled = true;

	boolean showHint = true;

	boolean bombPending = false;

	boolean freezePending = false;

	/**
	 * Banner node created when the bonus timer fires. draw paints it.
	 */
	Node ribbon = null;

	/**
	 * Tiles taking part in the current shuffle. The shuffle counts finished moves in movedCount
	 * and acts when the two numbers are equal.
	 */
	int fruitCount = 0;

	int movedCount = 0;

	public long lastChainSoundTime = 0;

	public long lastCheckTime = 0;

	/**
	 * Kinds of the latest matches in a run of one kind, with 100 marking an empty slot. Two
	 * matches of the same kind fill [0] and [1], and a third one adds a kind-21 pair when none is
	 * on the board.
	 */
	public int[] chainTypes = new int[3];

	/**
	 * Result field of canReach and checkReachable. Their recursive calls ignore return values, so
	 * the answer is kept here until the next walk.
	 */
	boolean canMatch = false;

	/**
	 * Row reached by probeLineWide, kept here across its recursion.
	 */
	short currentPos = 0;

	/**
	 * Column reached by probeRowWide, kept here across its recursion.
	 */
	short scanPosA = 0;

	/**
	 * Row reached by probeColumnWide.
	 */
	short currentY = 0;

	/**
	 * Column reached by sweepB.
	 */
	short scanPosB = 0;

	/**
	 * Result field of markRowPath, canLinkThroughRow and canSlide.
	 */
	boolean pathFound = false;

	/**
	 * The recursive walks keep their result in these fields rather than in the return values of
	 * the inner calls. walkColumn writes scanY and probeLine writes probeY, so read the field
	 * before starting another walk of the same kind.
	 */
	short probeY = 0;

	short scanY = 0;

	/**
	 * Column reached by probeColumn.
	 */
	short probeX = 0;

	/**
	 * Column reached by probeColumnBlock.
	 */
	short walkX = 0;
	/**
	 * Result field of canReachWithEffects, tryHorizontalLink and tryVerticalLink.
	 */
	boolean canMove;
	/**
	 * Set once the bonus ribbon is scheduled, so that update does not call tryStartBonus again in
	 * game state 0.
	 */
	public static boolean bonusGiven;
	/**
	 * True while more than 10 s are left. updateBonusState acts once when the time then drops to
	 * 10 s or less.
	 */
	boolean bonusReady;
	/**
	 * Set by update in gameMode 5 or 6 once 20 or fewer tiles remain, and cleared at 40 or more.
	 * While it is set, spawnFruits adds three pairs instead of one.
	 */
	boolean isDragging;
	/**
	 * Marker Nodes for the route being traced. The walk methods add one for each cell they test
	 * and pop it again when that cell turns out to be taken.
	 */
	public static Vector pathMarkers = new Vector();
	public static boolean hasMoves;
	public static boolean busy;
	/**
	 * Set by reset in game state 2 and cleared by tryStartBonus once every target is met.
	 */
	public boolean needsRefill;
	/**
	 * Set by update at 10 or fewer tiles. The next spawnFruits adds five pairs and clears it.
	 */
	boolean isSwapping;
    public static int ticks;
    static boolean timerRunning;
    public static boolean heartbeatPlaying;
    public static boolean hasSlowBonus;
    public static boolean hasHeartbeat2;
    public static boolean boosterFiveActive;
    public static boolean bombAllowed;
    /**
     * Firings of the bomb timer since its last reset. At 10, the neighbours of kind-17 tiles are
     * marked.
     */
    public static int bombCountdown;
    /**
     * While true, the bomb countdown keeps counting but never sets off the blast.
     */
    public static boolean isAllowed;
    boolean hasTimer;
    int feverCount;
	public static boolean colorAllowed;

	/**
	 * Builds the grid coordinates and becomes instance. Static walks and the layout code read
	 * these arrays, so a GameManager must exist before any of them runs. Column 3 and row 5 give
	 * (241, 463), the point where both shuffles gather the tiles.
	 */
	public GameManager() {
		columnPositions = new short[7];
		rowPositions = new short[10];
		for (int i = 0; i < columnPositions.length; i++)
			columnPositions[i] = (short) (i * 63 + 52);
		for (int i = 0; i < rowPositions.length; i++)
			rowPositions[i] = (short) (i * 62 + 153);
		// Each new GameManager replaces instance, so timers scheduled from static code fire on the
		// latest one.
		instance = this;
	}

	/**
	 * True when any tile of kind 18, 19 or 20 is on the board. spawnFruits checks it before
	 * turning a draw into kind 18.
	 */
	private static boolean hasSpecialFruit() {
		boolean found = false;
		for (int i3 = 0; i3 < fruits.size(); i3++) {
			Tile tile = (Tile) fruits.elementAt(i3);
			if ((tile.kind == 20) || (tile.kind == 19) || (tile.kind == 18)) {
				found = true;
				break;
			}
		}
		return found;
	}

	// Moves every fruit to the board centre, deals the kinds out again in
	// pairs and moves the fruits back to their cells.
	private void changeFruitToDifferent() {
		try {
			// The whole method sits in one try block, so a failure anywhere only logs, and active
			// and the timers stay as they were at that point.
			SoundPlayer.play("combSound1.ogg");
			// The whole reshuffle holds the fruits lock, so code that also synchronizes on fruits
			// cannot change the list while kinds are being dealt.
			synchronized (fruits) {
				// Ends startLevel's phase. The 20000 ms chain window goes back to 5000 with item 1
				// or to 2000 otherwise, and boardLocked is cleared so that picks use the normal
				// scoring path again.
				if (isTimedMode)
					chainTimeout = 5000;
				else
					chainTimeout = 2000;
				boardLocked = false;
				// The manager is stopped, then the events startLevel paused are resumed in the
				// same order. Within this method only the all-failed path below starts the manager
				// again.
				TimerManager.stop();
				for (int u = 0; u < GameForm.powerUpSlots.length; u++) {
					if (GameForm.powerUpSlots[u][1] == 1)
						TimerManager.resumeEvent(GameForm.powerUpSlots[u][0]);
				}
				TimerManager.resumeEvent(GameForm.timeBoostSlot[0]);
				if ((gameMode == 5) && (spawnTimerId != 0))
					TimerManager.resumeEvent(spawnTimerId);
				if ((gameMode == 5) && (stepTimerId != 0))
					TimerManager.resumeEvent(stepTimerId);
				if ((gameMode == 6) && (spawnTimerId != 0))
					TimerManager.resumeEvent(spawnTimerId);
				if ((gameMode == 6) && (stepTimerId != 0))
					TimerManager.resumeEvent(stepTimerId);
				if (hintTimerId != 0)
					TimerManager.resumeEvent(hintTimerId);
				// Input is locked and both selectionActive slots are cleared, so a pair picked before
				// the shuffle cannot be matched against the new kinds. Every path that ends the
				// shuffle must undo this: clear the selectionActive, set chainCount to -1, re-enable
				// touch and clear bonusDone.
				active = false;
				phase = 0;
				for (int u = 0; u < fruitSlots.length; u++)
					fruitSlots[u] = null;
				switch (GameConfig.gameState) {
				case 0:
					if (GameForm.promptActors.size() > 0)
						GameForm.promptActors.removeAllElements();
					break;
				case 1:
					if (SurvivalForm.hintLabels.size() > 0)
						SurvivalForm.hintLabels.removeAllElements();
					break;
				case 2:
					if (CollectForm.tips.size() > 0)
						CollectForm.tips.removeAllElements();
					break;
				}
				// Only fruits with a sprite and not in state 1, 3 or -1 take part. The move back
				// uses the same filter.
				fruitCount = 0;
				for (int i = 0; i < fruits.size(); i++) {
					Tile tile = (Tile) fruits.elementAt(i);
					if ((tile.state == 1) || (tile.state == 3) || (tile.state == -1))
						continue;
					else if (tile.sprite != null)
						fruitCount++;
				}
				movedCount = 0;
				// With no tile to move, the else branch at the end restores selection and input at
				// once.
				if (fruitCount > 0) {
					System.out
							.println("run changeFruitToDifferent in GameManager: 1:fruitCount = "
									+ fruitCount);
					// movingCount counts the moves actually set up in this pass. If it stays 0,
					// the reset after the loop runs.
					int movingCount = 0;
					for (int i = 0; i < fruits.size(); i++) {
						Tile tile = (Tile) fruits.elementAt(i);
						if ((tile.state == 1) || (tile.state == 3) || (tile.state == -1))
							continue;
						else if (tile.sprite != null) {
							movingCount++;
							// homeX and homeY keep the cell the tile came from while its sprite is
							// away.
							tile.homeX = tile.startX;
							tile.homeY = tile.startY;
							tile.previousEffect = null;
							// The done flag is shared with the callback and stored in tweenDone,
							// so update and cancelTweens can tell when this move has ended.
							final boolean[] done = new boolean[1];
							Tween moveTween = null;
							try {
								// Every sprite flies to column 3, row 5, that is (241, 463), over
								// 0.5 s. ChangeFruitToDifferentCallback receives the flag for this
								// move.
								moveTween = TweenHelper.moveTo(tile.sprite,
										columnPositions[3],
										rowPositions[5],
										0.5f).setCallback(
										new ChangeFruitToDifferentCallback(this, done));
							} catch (Exception e) {
								// When the tween cannot be created, this catch does the arrival
								// work itself: it counts the tile as moved and, for the last one,
								// deals the kinds and sends every sprite back.
								done[0] = true;
								movedCount++;
								if (movedCount == fruitCount) {
									System.out
											.println("run changeFruitToDifferent in GameManager: :movedCount = "
													+ movedCount
													+ " == fruitCount = "
													+ fruitCount);
									// Only idle tiles that are not kind 16 or 21 and not a target
									// kind get a new kind, and the count must be even for the new
									// kinds to come out in pairs.
									int levelFruitNum = 0;
									for (int k = 0; k < fruits.size(); k++) {
										final Tile other = (Tile) fruits.elementAt(k);
										if ((other.kind != 16)
												&& (other.kind != 21)
												&& (other.state == 0)
												&& !isBlockedKind(other.kind))
											levelFruitNum++;
									}
									if (levelFruitNum % 2 != 0) {
										Log
												.e("FruitLinkGame",
														"run changeFruitToDifferent: levelFruitNum = "
																+ levelFruitNum);
									}
									if (levelFruitNum % 2 == 0) {
										// Pairs are written from both ends of dest. With 6 tiles,
										// dest[0] equals dest[5], dest[1] equals dest[4] and
										// dest[2] equals dest[3], each value taken from
										// pickRandomFruit.
										byte[] dest = new byte[levelFruitNum];
										for (int k = 0; k < (levelFruitNum / 2); k++) {
											dest[k] = pickRandomFruit();
											dest[levelFruitNum - 1 - k] = dest[k];
										}
										// levelFruitNum / 2 random swaps mix the pairs. A swap
										// only exchanges two entries, so each kind keeps an even
										// count.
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
										// New kinds go to the eligible tiles in list order with
										// the same filter as the count above, so j should end
										// equal to levelFruitNum.
										int j = 0;
										for (int k = 0; (k < fruits.size())
												&& (j < levelFruitNum); k++) {
											final Tile other = (Tile) fruits
													.elementAt(k);
											if ((other.kind != 16)
													&& (other.kind != 21)
													&& (other.state == 0)
													&& !isBlockedKind(other.kind)) {
												other.setKind(dest[j]);
												j++;
											}
										}
										if ((j % 2 != 0) ||
										(j != levelFruitNum)) {
											Log
													.e("FruitLinkGame",
															"run changeFruitToDifferent: levelFruitNum = "
																	+ levelFruitNum
																	+ ", j = "
																	+ j);
										}
									}
									// The move back starts a new count, and fruitCount is taken
									// again with the same filter as the gathering pass.
									movedCount = 0;
									int backCount = 0;
									fruitCount = countActiveFruits();
									if (fruitCount > 0) {
										System.out
												.println("run changeFruitToDifferent in GameManager: 2:fruitCount = "
														+ fruitCount);
										// Each sprite returns to its own startX and startY. The
										// tiles never changed cells, only kinds.
										for (int j = 0; j < fruits.size(); j++) {
											final Tile other = (Tile) fruits
													.elementAt(j);
											if ((other.state == 1)
													|| (other.state == 3)
													|| (other.state == -1))
												continue;
											else if (other.sprite != null) {
												backCount++;
												final boolean[] done2 = new boolean[1];
												Tween backTween = null;
												try {
													backTween = TweenHelper.moveTo(
															other.sprite,
															other.startX,
															other.startY,
															0.5f)
															.setCallback(
																	new DifferentFruitChangeFinishCallback(
																			this,
																			done2));
												} catch (Exception ex) {
													// This catch stands in for
													// DifferentFruitChangeFinishCallback. On the last
													// move it snaps every state 0 or 2 sprite to its
													// cell, clears the picks and the chain, re-enables
													// play and starts the timer manager.
													done2[0] = true;
													movedCount++;
													if (movedCount == fruitCount) {
														for (int x = 0; x < fruits
																.size(); x++) {
															final Tile cell = (Tile) fruits
																	.elementAt(x);
															if ((cell.state == 0)
																	|| (cell.state == 2))
																cell.sprite.setPosition(cell.startX,
																		cell.startY);
														}
														SoundPlayer.play("yx_shake.ogg",
																false);
														disableControls();
														phase = 0;
														for (int j2 = 0; j2 < fruitSlots.length; j2++) {
															if (fruitSlots[j2] != null)
																fruitSlots[j2].previousEffect = null;
															fruitSlots[j2] = null;
														}
														chainCount = -1;
														active = true;
														bonusDone = false;
														TimerManager.start();
													}
												}
												tweens.addElement(backTween);
												done2[0] = backTween == null; // a move that never started is done
												tweenDone.addElement(done2);
											}
										}
										// If no sprite could be sent back, the picks, the chain
										// and the input flags are reset here without starting the
										// timer manager.
										if (backCount == 0) {
											System.out
													.println("run changeFruitToDifferent in GameManager: 5:fruitCount = 0");
											disableControls();
											phase = 0;
											for (int j2 = 0; j2 < fruitSlots.length; j2++)
												fruitSlots[j2] = null;
											chainCount = -1;
											active = true;
											bonusDone = false;
										}
									} else {
										// Reached when no tile is left to send back after the
										// redeal.
										System.out
												.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
										disableControls();
										phase = 0;
										for (int j = 0; j < fruitSlots.length; j++)
											fruitSlots[j] = null;
										chainCount = -1;
										active = true;
										bonusDone = false;
									}
								}
							}
							tweens.addElement(moveTween);
							done[0] = moveTween == null; // a move that never started is done
							tweenDone.addElement(done);
						}
					}
					// No move was set up in the gathering pass, so the same reset runs now.
					if (movingCount == 0) {
						System.out
								.println("run changeFruitToDifferent in GameManager: 3:fruitCount = 0");
						disableControls();
						phase = 0;
						for (int i = 0; i < fruitSlots.length; i++)
							fruitSlots[i] = null;
						chainCount = -1;
						active = true;
						bonusDone = false;
					}
				} else {
					// No tile qualified at all, so selection and flags are reset straight away.
					System.out
							.println("run changeFruitToDifferent in GameManager: 2:fruitCount = 0");
					disableControls();
					phase = 0;
					for (int i = 0; i < fruitSlots.length; i++)
						fruitSlots[i] = null;
					chainCount = -1;
					active = true;
					bonusDone = false;
				}
			}
		} catch (Exception e) {
			// Any exception inside the lock ends the method with a log line only.
			Log.e("FruitLinkGame",
					"exception in changerFruitToDifferent");
		}
	}

	/**
	 * For each kind-17 tile found, marks the neighbours of every idle kind-17 tile with action 0
	 * and selected, then starts a one-second fade whose FruitActivateCallback handles that tile.
	 * Neighbours that already have action 0, or are of kind 16 to 21, are left alone. With two
	 * kind-17 tiles the marking pass runs once per tile, and the second pass finds the marked
	 * tiles already at action 0. onFire calls this method once the bomb timer has fired 10 times.
	 */
	private void explodeNeighbors() {
		for (int i = 0; i < fruits.size(); i++) {
			final Tile tile = (Tile) fruits.elementAt(i);
			if (tile.kind == 17) {
				try {
					// The blast is applied only while fewer than 70 fruits remain, and 70 is a full
					// 7 x 10 board.
					if(fruits.size() < 70){
						for (int j = 0; j < fruits.size(); j++) {
							final Tile bomb = (Tile) fruits.elementAt(j);
							if ((bomb.state == 0) && (bomb.kind == 17)) {
								// The blast covers the bomb's cell and its eight neighbours. Left
								// and top are clipped by starting at the bomb itself with one step
								// fewer. Right and bottom are clipped by the check against
								// columnPositions[6] and rowPositions[9]. A bomb at 52, 153 covers x 52 and 115
								// and y 153 and 215, four cells.
								int columns = 0;
								short startX = 0;
								if ((bomb.startX - 63) >= columnPositions[0]) {
									startX = (short) (bomb.startX - 63);
									columns = 2;
								} else {
									startX = bomb.startX;
									columns = 1;
								}
								int rows = 0;
								short startY = 0;
								if ((bomb.startY - 62) >= rowPositions[0]) {
									startY = (short) (bomb.startY - 62);
									rows = 2;
								} else {
									startY = bomb.startY;
									rows = 1;
								}
								// col and row run from 0 up to columns and rows inclusive. A side
								// clipped by the edge gives two cells, and an unclipped side gives
								// three.
								for (short col = 0; col <= columns; col++) {
									for (short row = 0; row <= rows; row++) {
										short x = (short) (startX + (col * 63));
										short y = (short) (startY + (row * 62));
										if ((x <= columnPositions[6]) & (y <= rowPositions[9])) {
											final int k = fruitIndexAt(x, y);
											Tile neighbor = null;
											if (k != -1)
												neighbor = (Tile) fruits.elementAt(k);
											if ((neighbor != null) && (neighbor != bomb)
													&& (neighbor.action != 0)
													&& (neighbor.kind != 19)
													&& (neighbor.kind != 18)
													&& (neighbor.kind != 20)
													&& (neighbor.kind != 17)
													&& (neighbor.kind != 21)
													&& (neighbor.kind != 16)) {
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

	/**
	 * Starts the end of the kind-21 countdown. Every kind-21 tile on the board gets its own fade,
	 * which carries FruitDeactivateCallback. onFire calls this method once the kind-21 timer has
	 * fired 10 times.
	 */
	private void triggerTypeTwentyOne() {
		for (int i = 0; i < fruits.size(); i++) {
			final Tile tile = (Tile) fruits.elementAt(i);
			if (tile.kind == 21) {
				// As with bombs, the fade on an unused Node only carries FruitDeactivateCallback
				// for the type 21 tile.
				TweenHelper.fadeTo(
						new Node(null), 0.0f, 1.0f).setCallback(
						new FruitDeactivateCallback(this, tile));
			}
		}
	}

	// Walks along column x from fromY until a cell is taken or the board edge is reached.
	private int walkColumn(short x, short y, short fromY, short toY, int type,
			boolean stepFirst) {
		// Type 1 walks up (y falls by 62 per row) and type 2 walks down. The first call (stepFirst
		// false) tests the start cell itself, and later calls step one row first.
		scanY = fromY;
		if (stepFirst) {
			switch (type) {
			case 1:
				scanY -= 62;
				break;
			case 2:
				scanY += 62;
				break;
			}
		}
		// A taken cell ends the walk, and scanY steps back onto the last free cell. Example going
		// up from 277 with rows 215 and 153 free: the calls test 277, 215 and 153, stop at the top
		// row, and scanY stays 153. If 153 were taken, scanY would step back to 215.
		int index = fruitIndexAt(x, scanY);
		if (index != -1) {
			switch (type) {
			case 1:
				scanY += 62;
				break;
			case 2:
				scanY -= 62;
				break;
			}
		} else if (((scanY > rowPositions[0]) && (scanY < rowPositions[9])) || !stepFirst) {
			// The walk goes on only while scanY is strictly between the top and bottom rows, so a
			// free edge row is the last cell tested. The first call always goes on, which lets a
			// walk start on an edge row.
			walkColumn(x, y, scanY, toY, type, true);
		}
		return scanY;
	}

	/**
	 * Walks column x from y like walkColumn, keeping the position in probeY. When x2 differs from
	 * x, each free row is tried as a turning row. If canReach passes at probeY, column x2 is
	 * walked from probeY toward y2, and the walk ends here when that run stops right beside y2.
	 * Otherwise it goes on one more row.
	 */
	private short probeLine(short x, short x2, short y, short y2, int type,
			boolean stepFirst, boolean stopAtTarget) {
		probeY = y;
		if (stepFirst) {
			switch (type) {
			case 1:
				probeY -= 62;
				break;
			case 2:
				probeY += 62;
				break;
			}
		}
		// A taken cell in column x ends the walk, with probeY stepped back to the last free row.
		int index = fruitIndexAt(x, probeY);
		if (index != -1) {
			switch (type) {
			case 1:
				probeY += 62;
				break;
			case 2:
				probeY -= 62;
				break;
			}
		} else if (((probeY > rowPositions[0]) && (probeY < rowPositions[9])) || !stepFirst) {
			// In the same column there is no turn to try, so the walk simply goes on.
			if (x == x2)
				probeLine(x, x2, probeY, y2, type, true, stopAtTarget);
			else {
				boolean reached = false;
				// canReach with state 2 checks that row probeY is open from column x toward column
				// x2.
				if (canReach(x, x2, probeY, 2, false, stopAtTarget)) {
					switch (type) {
					case 1: {
						// The turn succeeds when walking column x2 from probeY toward y2 stops
						// right beside y2. Example: probeY 153 and y2 339, with 153, 215 and 277
						// free in column x2; the walk stops at 277, and 277 + 62 = 339. A turning
						// row equal to y2 counts only on the top row for type 1, and only on the
						// bottom row for type 2.
						if (probeY < y2) {
							if ((walkColumn(x2, x2, probeY, y2, 2, false) + 62) == y2)
								reached = true;
						} else if (probeY > y2) {
							if ((walkColumn(x2, x2, probeY, y2, 1, false) - 62) == y2)
								reached = true;
						} else if ((probeY == y2) && (probeY == rowPositions[0]))
							reached = true;
						break;
					}
					case 2: {
						if (probeY < y2) {
							if ((walkColumn(x2, x2, probeY, y2, 2, false) + 62) == y2)
								reached = true;
						} else if (probeY > y2) {
							if ((walkColumn(x2, x2, probeY, y2, 1, false) - 62) == y2)
								reached = true;
						} else if ((probeY == y2) && (probeY == rowPositions[9]))
							reached = true;
						break;
					}
					}
				}
				if (!reached)
					probeLine(x, x2, probeY, y2, type, true, stopAtTarget);
			}
		}
		return probeY;
	}


	/**
	 * Places a pair of kind action on two random empty cells. It does so only while play is
	 * active, bonusDone is false, the board is not full and the tile count is even. Kinds 18, 19
	 * and 20 are not placed, though the sound still plays. Kind 16 tiles get action 5. The pick
	 * handlers call it with kind 16 at chain 3 and 6, and with kind 21 when a run of three matches
	 * of one kind completes.
	 */
	public static void addItem(byte action) {

		synchronized (fruits) {

			if (active && !bonusDone) {
				System.out.println("run moveMushroom in GameManager start.");
				if (fruits.size() < 70) {
					if (fruits.size() % 2 == 0) {
						Vector vector = new Vector();
						for (byte j = 0; j < 10; j++) {
							for (byte i = 0; i < 7; i++) {
								// fruitIndexAt == -1 marks an empty cell; each entry is stored as
								// {row, column}.
								if (fruitIndexAt(columnPositions[i], rowPositions[j]) == -1) {
									vector.addElement(new byte[] { j, i });
								}
							}
						}
						// On a 70-cell board an even tile count leaves an even number of empty
						// cells, so this check agrees with the one above.
						if (vector.size() > 0) {
							if (vector.size() % 2 == 0) {
								byte[] numbers = new byte[2];
								// randomBytes(size - 1, 2) gives two different indexes into the
								// empty-cell list, so the two tiles never share a cell.
								byte[] picks = randomBytes(vector.size() - 1, numbers.length);
								// The loop body runs once. A failure inside it is logged and
								// nothing is added.
								for (int i = 0; i <= 0; i++) {
									try {
										byte j = picks[0];
										byte k = picks[1];
										byte[] xx = (byte[]) vector.elementAt(j);
										byte[] yy = (byte[]) vector.elementAt(k);
										// lastMoveX and lastMoveY record the first cell even when
										// the kind is one that is not placed.
										lastMoveX = columnPositions[xx[1]];
										lastMoveY = rowPositions[xx[0]];
										if (action != 18 && action != 19 && action != 20) {
											Tile tile = new Tile(columnPositions[xx[1]], rowPositions[xx[0]], "shuiguo",
													action);
											Tile xTile = new Tile(columnPositions[yy[1]], rowPositions[yy[0]], "shuiguo",
													action);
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
	 * Shows a copy of target icon action flying from (x, y) onto that icon over 1 s. Game state 0
	 * takes the icon from GameForm.fruitIcons and game state 2 from CollectForm.fruits; in other
	 * states the node is built but not shown. The sprite is kept in bubbles, and its tween is kept
	 * with a flag in tweens and tweenDone.
	 */
	public static void addItemAt(byte action, float x, float y) {
		final Node sprite = new Node(null);
		switch (GameConfig.gameState) {
		case 0:

			sprite.setAnimation(GameForm.fruitIcons[action].drawable.copy());
			sprite.setPosition(x, y);
			sprite.setOrigin(0, 0);

			Timeline tween;
			final boolean[] flag = new boolean[1];
			try {
				tween = Timeline.createSequence().beginParallel()
						.push(Tween.to(sprite, 0, 1.0f).target(GameForm.fruitIcons[action].x, GameForm.fruitIcons[action].y))
						.start(Engine.tweenManager).setCallback(new ItemRemoveAndFlagCallback(flag, sprite));
			} catch (Exception e) {
				flag[0] = true;
				bubbles.removeElement(sprite);
				tween = null;
			}
			// The tween and its flag are pushed together, even when the tween is null, so that the
			// two lists keep matching indexes.
			tweens.addElement(tween);
			flag[0] = false;
			tweenDone.addElement(flag);
			bubbles.addElement(sprite);
			break;

		case 2:
			sprite.setAnimation(CollectForm.fruits[action].drawable.copy());
			sprite.setPosition(x, y);
			sprite.setOrigin(0, 0);

			Timeline tween2;
			final boolean[] flag2 = new boolean[1];
			try {
				tween2 = Timeline.createSequence().beginParallel()
						.push(Tween.to(sprite, 0, 1.0f).target(CollectForm.fruits[action].x, CollectForm.fruits[action].y))
						.start(Engine.tweenManager).setCallback(new ItemRemoveCallback(flag2, sprite));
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
	 * Shows a sprite whose animation depends on action and moves it from (x, y) to (dx, dy) over
	 * 0.5 s. Action 1 also scales it to twice its size. For action values other than 0 to 3 the
	 * node gets no animation. The sprite stays in explosions, and ListItemRemoveCallback receives
	 * the flag and the sprite.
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
		if (action == 1) {
			TweenHelper.scaleTo(sprite, 2.0f, 2.0f, 0.5f);
		}
		final boolean[] game = new boolean[1];
		Tween tween = TweenHelper.moveTo(sprite, dx, dy, 0.5f).setCallback(new ListItemRemoveCallback(game, sprite));
		tweens.addElement(tween);
		game[0] = false;
		tweenDone.addElement(game);
		explosions.addElement(sprite);
	}

	/**
	 * Picks the random fruit kinds for a round. activeKinds holds the kinds in play, and
	 * targetKinds holds the subset used by level 5 of mode 0 and by game state 2.
	 */
	private static void dealKinds(byte mode, int index) {
		// Only kinds 0 to 15 can be dealt here.
		byte[] kinds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		byte[] result = null;
		targetKinds = new byte[0];
		switch (mode) {
		case 0:
			// In game state 0 the number of kinds comes from the level's layout row, entry length
			// - 7.
			activeKinds = new byte[boardLayouts[index][boardLayouts[index].length - 7]];
			if (gameMode == 5) {
				targetKinds = new byte[currentLevelConfig[1]];
			}
			break;
		case 1:
			// Game state 1 reads kindCounts by index, which is spawnStep when onFire advances a
			// step.
			activeKinds = new byte[kindCounts[index]];
			break;
		case 2:
			activeKinds = new byte[currentLevelConfig[2]];
			targetKinds = new byte[currentLevelConfig[0]];
			break;
		}
		// Item 2 removes two kinds for this one deal, so a layout asking for 6 kinds gets 4.
		// randomBytes(15, n) returns n different kinds from 0 to 15.
		if (hasTimeBonus) {
			activeKinds = randomBytes(kinds.length - 1, activeKinds.length - 2);
			hasTimeBonus = false;
		} else {
			activeKinds = randomBytes(kinds.length - 1, activeKinds.length);
		}
		Log.e("tagggggggggggggggggggg", "水果的种类有" + activeKinds.length);

		switch (GameConfig.gameState) {

		case 0:
			if (gameMode == 5) {
				result = targetKinds;
				// Values are taken from activeKinds by random index, so every kind in targetKinds
				// also appears in activeKinds.
				byte[] secondRand = randomBytes(activeKinds.length - 1, targetKinds.length);
				for (int i = 0; i < targetKinds.length; i++) {
					targetKinds[i] = activeKinds[secondRand[i]];
				}
			}
			break;

		case 2:
			result = targetKinds;
			byte[] thirdRand;
			// Game state 2 always picks its targets this way, with the count taken from
			// currentLevelConfig[0].
			thirdRand = randomBytes(activeKinds.length - 1, targetKinds.length);
			for (int i = 0; i < targetKinds.length; i++) {
				targetKinds[i] = activeKinds[thirdRand[i]];
			}
			break;
		}
	}

	/**
	 * Shows a score effect and moves it to (dx, dy). Action 0 uses an animation that springs there
	 * with an elastic ease while a second tween runs toward 0. Action 1 uses a label showing
	 * number, which drifts there over 0.5 s, and its callback adds to the score. Each of the three
	 * game states has its own score label and callback. All sprites stay in extraSprites, and each
	 * tween is paired with a flag in tweenDone.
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
					tween = Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager)
							.setCallback(new RemoveSpriteOnFinish(flag, sprite));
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
				sprite.setAnimation(Label.parse("{i:number:11:2}" + number));
				sprite.setPosition(x, y);
				Tween tween2;
				final boolean[] flag2 = new boolean[1];
				try {
					tween2 = TweenHelper.moveTo(sprite, dx, dy, 0.5f)
							.setCallback(new AddScoreCallback(flag2));
				} catch (Exception e) {
					// If the tween cannot start, the label's value is added to elapsedTime here
					// and the score label is updated at once.
					flag2[0] = true;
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
					tween3 = Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager)
							.setCallback(new RemoveSpriteOnFinish(flag3, sprite));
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
					tween4 = TweenHelper.moveTo(sprite, dx, dy, 0.5f)
							.setCallback(new SurvivalAddScoreCallback(flag4));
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
					tween5 = Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(dx, dy))
							.push(Tween.to(sprite, 3, 0.5f).target(0.0f)).end().start(Engine.tweenManager)
							.setCallback(new RemoveSpriteOnFinish(flag5, sprite));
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
					tween6 = TweenHelper.moveTo(sprite, dx, dy, 0.5f)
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
	 * Adds score to the ranking table of the current game state under the name player, unless some
	 * entry already has exactly that score. It then writes the rankings back and saves storage.
	 * Entry [i][1] of each row must parse as an int.
	 */
	public static void registerPlayer(long score) {
		String[][] rank = GameSettings.rankings[GameConfig.gameState];
		boolean result = true;
		int i = 0;
		while (i < rank.length) {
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

	/**
	 * Draws every Node in sprites at its own position, in list order.
	 */
	private static void drawEffects(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Vector sprites) {
		for (int i = 0; i < sprites.size(); i++) {
			Node sprite = (Node) sprites.elementAt(i);
			sprite.draw(batch, sprite.x, sprite.y);
		}
	}

	/**
	 * Used in gameMode 4. Moves the tile's cell left while the cell beside it is empty and still
	 * on the board, then tweens sprite and highlight there over 0.15 s. Example: a tile at x 241,
	 * with 178 and 115 free and 52 taken, ends at 115. Each step recurses, and only the deepest
	 * call queues the tween.
	 */
	private void animatePiece(Tile piece) {
		if (!active || bonusDone) {
			return;
		}
		// startX - 62 - 1 is one column, 63 px, to the left.
		short x = (short) (piece.startX - 62 - 1);
		if (fruitIndexAt(x, piece.startY) == -1)
			if (x >= columnPositions[0]) {
				piece.startX -= 63;
				if (active && !bonusDone) {
					animatePiece(piece);
					return;
				}
			}
		if (!active || bonusDone) {
			return;
		}
		if (piece.previousEffect != null) {
			TweenHelper.moveTo(piece.previousEffect, piece.startX, piece.startY, 0.15f);
		}
		boolean[] game = new boolean[1];
		Tween tween = TweenHelper.moveTo(piece.sprite, piece.startX, piece.startY, 0.15f)
				.setCallback(new MoveEndCallback(this, game, piece));
		tweens.addElement(tween);
		game[0] = false;
		tweenDone.addElement(game);
	}

	/**
	 * True when fruitId equals one of the three shop prop ids in GameSettings.shopProps.
	 */
	private static boolean isSpecialFruit(int fruitId) {
		return fruitId == GameSettings.shopProps[0] || fruitId == GameSettings.shopProps[1]
				|| fruitId == GameSettings.shopProps[2];
	}

	/**
	 * True when some tile other than activePiece sits on the marker's cell. The marker's float
	 * position is cut to short for the exact compare.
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
	 * Walks row row from fromX toward toX, one 63 px column at a time, and leaves the answer in
	 * canMatch. A free cell at toX succeeds. A taken cell ends the walk and succeeds only when it
	 * is toX and state is 1, which every recursive call passes. So with state 2 the first cell
	 * stepped onto must be free, even when it is toX. Example from 52 to 241 with state 1 and 115
	 * and 178 free: the walk reaches 241 and succeeds whether that cell is free or taken.
	 */
	private boolean canReach(short fromX, short toX, short row, int state, boolean checked, boolean stopAtTarget) {
		// checked false means fromX is the walk's origin, which is stepped past before testing.
		if (!checked)
			if (fromX > toX) {
				fromX -= 63;
			} else if (fromX < toX) {
				fromX += 63;
			}

		if (fruitIndexAt(fromX, row) != -1) {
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
	 * The same row walk as canReach, with the answer in canMove. When checkEffects or stopAtTarget
	 * is set, each tested cell also gets a marker in pathMarkers unless one is already there.
	 * fromEffect true tests fromX itself first instead of stepping past it.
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
			if (pathMarkers.size() > 0) {
				for (int j = 0; j < pathMarkers.size(); j++) {
					Node effectSprite = (Node) pathMarkers.elementAt(j);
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
				pathMarkers.addElement(newEffect);
			}
		}

		if (fruitIndexAt(fromX, row) != -1) {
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
	 * Marker-adding form of probeLine used by tracePath. Walks column fromX up (dir 1) or down
	 * (dir 2) from y, keeps the position in currentPos and, when canAdd or stopAtTarget is set,
	 * lays a marker on each free cell. A taken cell pops its marker and steps back. When fromX
	 * differs from toX, each free row is tried as a turn toward toX and back along column toX to
	 * fromY; when a turn fails, the markers laid beyond fromX toward toX are removed before the
	 * walk goes on.
	 */
	private short probeLineWide(short fromX, short toX, short y, short fromY, int dir, boolean moved,
			boolean canAdd, boolean deepCheck, boolean stopAtTarget) {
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
			boolean addEffect = true;
			if (pathMarkers.size() > 0) {
				for (int i = 0; i < pathMarkers.size(); i++) {
					Node sprite = (Node) pathMarkers.elementAt(i);
					if (fromX == (short) sprite.x) { // 相同的X
						if (currentPos == (short) sprite.y) { // 在相同X的情况下，相同的Y点
							addEffect = false;// 不添加
							break;
						}
					}
				}
			}

			if (addEffect) {
				Node sprite = new Node(null);
				sprite.setAnimation(Animation.load("Effect", 6));
				sprite.setPosition(fromX, currentPos);
				pathMarkers.addElement(sprite);

			}

		}
		if (fruitIndexAt(fromX, currentPos) != -1) {
			if (pathMarkers.size() > 0) {
				pathMarkers.removeElementAt(pathMarkers.size() - 1);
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
			if (currentPos > rowPositions[0] && currentPos < rowPositions[9] || !moved) {

				if (fromX == toX) {
					if (!stopAtTarget) {
						probeLineWide(fromX, toX, currentPos, fromY, dir, true, canAdd, deepCheck,
								stopAtTarget);
					} else {
						// With stopAtTarget the walk in the target column stops one row short of
						// fromY, so the route ends beside the target cell rather than on it.
						if (currentPos == fromY) {
							if (pathMarkers.size() > 0) {
								pathMarkers.removeElementAt(pathMarkers.size() - 1);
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
					if (canReachWithEffects(fromX, toX, currentPos, 2, false, canAdd, stopAtTarget)) {
						switch (dir) {
						case 1:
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
					if (!flag2) {
						for (int i = 0; i < pathMarkers.size(); i++) {
							Node sprite = (Node) pathMarkers.elementAt(i);
							if (fromX > toX) {
								if (sprite.x < fromX) {
									pathMarkers.removeElementAt(i);
									i--;
								}
							} else {
								if (fromX < toX) {
									if (sprite.x > fromX) {
										pathMarkers.removeElementAt(i);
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

	/**
	 * Decides whether the cell at (x1, y1) can be linked to (x2, y2): first same column, then same
	 * row, then the corner routes. When showEffects or markPending is set, route markers are
	 * collected in pathMarkers, and pathMarkers is always emptied again before returning.
	 */
	private boolean tracePath(short x1, short y1, short x2, short y2,
			boolean showEffects, boolean markPending) {
		boolean reachable = false;
		if (showEffects || markPending) {
			// A fresh list for each trace keeps the markers of an earlier trace out of this one.
			// Without either flag the list is left untouched.
			this.pathMarkers = null;
			this.pathMarkers = new Vector();
		}

		// Same column: neighbours link at once, then a straight run is tried, then a detour
		// through another column.
		if (x1 == x2) {
			if (y1 + 62 == y2) {
				reachable = true;
			} else if (y1 - 62 == y2) {
				reachable = true;
			} else if (markRowPath(x1, y1, y2, 1, false, showEffects, markPending)) {
				reachable = true;
				// The straight walk also marks the target cell. That marker is dropped here
				// because both ends are added once at the bottom.
				if ((showEffects || markPending) && this.pathMarkers.size() > 0) {
					this.pathMarkers.removeElementAt(this.pathMarkers.size() - 1);
				}
			} else {
				if (showEffects || markPending) {
					this.pathMarkers.removeAllElements();
				}

				if (this.tryVerticalLink(x1, x2, y1, y2, showEffects, markPending)) {
					reachable = true;
					// On the outer columns the detour runs outside the board, so the markers are
					// laid 20 px beyond the column, at x 32 for column 52 and at x 450 for column
					// 430, one for each row between the ends plus the two ends.
					if (x1 == columnPositions[0]
							|| x1 == columnPositions[6]) {
						if (showEffects || markPending) {
							int direction = 0;
							if (x1 == columnPositions[0]) {
								direction = -1;
							} else if (x1 == columnPositions[6]) {
								direction = 1;
							}

							// distance is the number of row steps between the ends; from 215 to
							// 401 it is 3.
							int distance = Math.abs(y1 - y2) / 62;

							for (int i = 0; i < distance; ++i) {
								Node sprite = new Node(null);
								sprite.setAnimation(Animation.load("Effect", 6));
								if (y1 < y2) {
									sprite.setPosition(x1 + direction * 20, y1 + i * 62);
								} else if (y1 > y2) {
									sprite.setPosition(x1 + direction * 20, y1 - i * 62);
								}

								this.pathMarkers.addElement(sprite);
							}

							Node sprite1 = new Node(null);
							sprite1.setAnimation(Animation.load("Effect", 6));
							sprite1.setPosition(x1 + direction * 20, y2);
							this.pathMarkers.addElement(sprite1);
							Node sprite2 = new Node(null);
							sprite2.setAnimation(Animation.load("Effect", 6));
							sprite2.setPosition(x1 + direction * 20, y1);
							this.pathMarkers.addElement(sprite2);
						}
					}
				} else {
					if (showEffects || markPending) {
						this.pathMarkers.removeAllElements();
					}

					reachable = false;
				}
			}
		} else if (y1 == y2) {
			// Same row: neighbours link at once, then a straight run along the row is tried, then
			// a detour through another row.
			if (showEffects || markPending) {
				this.pathMarkers.removeAllElements();
			}

			if (x1 + 63 == x2) {
				reachable = true;
			} else if (x1 - 63 == x2) {
				reachable = true;
			} else if (this.canReachWithEffects(x1, x2, y1, 1, false, showEffects, markPending)) {
				reachable = true;
				if ((showEffects || markPending) && this.pathMarkers.size() > 0) {
					this.pathMarkers.removeElementAt(this.pathMarkers.size() - 1);
				}
			} else {
				if (showEffects || markPending) {
					this.pathMarkers.removeAllElements();
				}

				if (this.tryHorizontalLink(x1, x2, y1, y2, showEffects, markPending)) {
					reachable = true;
					// On the top or bottom row the detour runs one row outside the board, so the
					// markers go to y 91 above row 153 or to y 773 below row 711.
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

								this.pathMarkers.addElement(sprite);
							}

							Node sprite1 = new Node(null);
							sprite1.setAnimation(Animation.load("Effect", 6));
							sprite1.setPosition(x2, y1 + direction * 62);
							this.pathMarkers.addElement(sprite1);
							Node sprite2 = new Node(null);
							sprite2.setAnimation(Animation.load("Effect", 6));
							sprite2.setPosition(x1, y1 + direction * 62);
							this.pathMarkers.addElement(sprite2);
						}
					}
				} else {
					if (showEffects || markPending) {
						this.pathMarkers.removeAllElements();
					}

					reachable = false;
				}
			}
		} else {
			// Different row and column: the two one-corner routes are tried first, then the
			// two-corner routes around a free column and around a free row.
			if (showEffects || markPending) {
				this.pathMarkers.removeAllElements();
			}

			// First corner at (x1, y2): along column x1 to row y2, then along row y2 to x2.
			if (this.markRowPath(x1, y1, y2, 2, false, showEffects, markPending)
					&& this.canReachWithEffects(x1, x2, y2, 1, true, showEffects, markPending)) {
				reachable = true;
			} else {
				if (showEffects || markPending) {
					this.pathMarkers.removeAllElements();
				}

				// Second corner at (x2, y1): along row y1 to column x2, then along column x2 to
				// y2.
				if (this.canReachWithEffects(x1, x2, y1, 2, false, showEffects, markPending)
						&& this.markRowPath(x2, y1, y2, 1, true, showEffects, markPending)) {
					reachable = true;
				} else {
					if (showEffects || markPending) {
						this.pathMarkers.removeAllElements();
					}

					short tmp;
					// canSlide expects the upper cell first, so the ends are swapped when the
					// first one is lower.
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
							this.pathMarkers.removeAllElements();
						}

						// canLinkThroughRow expects the left cell first, so the ends are swapped
						// again when needed.
						if (x1 > x2) {
							tmp = x1;
							x1 = x2;
							x2 = tmp;
							tmp = y1;
							y1 = y2;
							y2 = tmp;
						}

						reachable = this.canLinkThroughRow(x1, x2, y1, y2, showEffects, markPending);
					}
				}
			}
		}
		// Both ends get a marker, so the drawn route includes the two picked cells.
		if (reachable && (showEffects || markPending)) {
			Node sprite = new Node(null);
			sprite.setAnimation(Animation.load("Effect", 6));
			sprite.setPosition(x2, y2);
			this.pathMarkers.addElement(sprite);
			Node sprite1 = new Node(null);
			sprite1.setAnimation(Animation.load("Effect", 6));
			sprite1.setPosition(x1, y1);
			this.pathMarkers.addElement(sprite1);

			// Remove duplicate positions
			for (int i = 0; i < this.pathMarkers.size() - 1; ++i) {
				// When two markers share a position the earlier one is removed, so the later copy
				// stays, and the order of first visits can change.
				Node marker = (Node) this.pathMarkers
						.elementAt(i);

				for (int j = i + 1; j < this.pathMarkers.size(); ++j) {
					Node other = (Node) this.pathMarkers
							.elementAt(j);
					if (other.x == marker.x
							&& other.y == marker.y) {
						this.pathMarkers.removeElementAt(i);
						--i;
						break;
					}
				}
			}

			// The surviving markers are copied into a new segment on pathSegments, which the loop
			// below consumes.
			if (this.pathMarkers.size() > 0) {
				Vector path = new Vector();

				for (int i = 0; i < this.pathMarkers.size(); ++i) {
					Node copy = new Node(null);
					copy.setAnimation(Animation.load("Effect", 6));
					copy.setPosition(((Node) this.pathMarkers.elementAt(i)).x, ((Node) this.pathMarkers
							.elementAt(i)).y);
					path.addElement(copy);
				}

				GameManager.pathSegments.addElement(path);
			}

			for (int i = 0; i < pathSegments.size(); ++i) {
				Vector segment = new Vector();

				for (int j = 0; j < ((Vector) pathSegments.elementAt(i)).size(); ++j) {
					Node copy = new Node(null);
					copy.setAnimation(Animation.load("Effect", 6));
					copy.setPosition(((Node) ((Vector) pathSegments.elementAt(i)).elementAt(j)).x,
							((Node) ((Vector) pathSegments.elementAt(i)).elementAt(j)).y);
					segment.addElement(copy);
				}

				// With showEffects, each cell becomes an effect with a counter starting at 0,
				// which update removes after 30 frames.
				if (showEffects) {
					for (int j = 0; j < segment.size(); ++j) {
						Node copy = new Node(null);
						copy.setAnimation(Animation.load("Effect", 6));
						copy.setPosition(((Node) segment.elementAt(j)).x, ((Node) segment
								.elementAt(j)).y);
						effects.addElement(copy);
						bonusSprites.addElement(new int[] { 0 });
					}
				}

				if (segment.size() > 0) {
					// The last marker, which is the (x1, y1) end added above after any swap, moves
					// to the front so that the segment starts from that end.
					segment.add(0, (Node) segment.remove(segment.size() - 1));
				}

				// markPending rebuilds pendingRemovals for the drag preview, and only when no
				// marker falls off the board or onto a tile other than activePiece.
				if (markPending) {
					DisappearingSprite anim;
					this.pendingRemovals.removeAllElements();
					boolean valid = true;

					for (int k = 0; k < segment.size(); ++k) {
						sprite = (Node) segment.elementAt(k);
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

						for (int k = 0; k < segment.size(); ++k) {
							sprite = (Node) segment.elementAt(k);
							// Convert the screen position to a board column and row
							byte targetCol = (byte) ((sprite.x - 52.0f) / 63.0f);
							byte targetRow = (byte) ((sprite.y - 153.0f) / 62.0f);
							// Example: a marker at (178, 277) gives column 2, row 2.
							if (targetCol >= 0 && targetCol < 7 && targetRow >= 0
									&& targetRow < 10) {
								// Each piece after the first sits half a cell back toward the
								// previous marker. Coming from row 3 into row 2 of the same
								// column, it sits at y 277 + 31 = 308 with direction 1. A step
								// along a row gives direction 0 and an x offset of 31 instead.
								if (k > 0) {
									int direction = 0;
									float posX = 0.0F;
									float posY = 0.0F;
									if (col == targetCol) {
										direction = 1;
										posX = (float) columnPositions[targetCol];
										posY = row > targetRow ? (float) (rowPositions[targetRow]
								+ 31)
										: (float) rowPositions[targetRow] - 31;
									} else {
										posY = (float) rowPositions[targetRow];
										posX =            col > targetCol ? (float)
															(columnPositions[targetCol]
									+ 31)
															: (float)
															columnPositions[targetCol]
									- 31;
									}

									anim = new DisappearingSprite(posX, posY,
											(byte) direction);
									// With showEffects the piece starts to disappear at once. With
									// markPending it waits in pendingRemovals, which draw paints.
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

				// Every segment is consumed, so pathSegments is empty when this loop ends.
				pathSegments.removeElementAt(i);
				--i;
			}
		}

		if (showEffects || markPending) {
			this.pathMarkers.removeAllElements();
		}

		return reachable;
	}

	/**
	 * Returns size different values from 0 to count inclusive, drawn with Math.round(Math.random()
	 * * count), so 0 and count come up half as often as the other values. The loop ends only once
	 * size distinct values are found, so size must not exceed count + 1, and count must fit in a
	 * byte. The order comes from the HashSet, not from the draws. Example: randomBytes(15, 4)
	 * gives four different kinds from 0 to 15.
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
	 * Hit test for a tap. Returns the index of the first tile in state 0 or 2 whose centre lies
	 * within 31 px on both axes, or -1. Example: a tap at (60, 160) hits the tile at (52, 153).
	 */
	private static int findBlockAt(int x, int y) {
		for (int i = 0; i < fruits.size(); ++i) {
			Tile block = (Tile)
					fruits.elementAt(i);
			if (x >= block.startX - 31 && x <= block.startX + 31
					&& y >= block.startY - 31 && y <= block.startY + 31
					&& (block.state == 0 || block.state == 2)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks one column in 62 px steps, where direction 1 goes up and 2 goes down. A fruitIndexAt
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

			// A marker is added only for a position not already in pathMarkers.
			if (this.pathMarkers.size() > 0) {
				for (int i = 0; i < this.pathMarkers.size(); ++i) {
					Node existing = (Node) this.pathMarkers
							.elementAt(i);
					if (x == (short) existing.x
							&& this.currentY == (short) existing.y) {
						newCell = false;
						break;
					}
				}
			}

			if (newCell) {
				Node effect = new Node(null);
				effect.setAnimation(Animation.load("Effect", 6));
				effect.setPosition(x, this.currentY);
				this.pathMarkers.addElement(effect);
			}
		}

		if (fruitIndexAt(x, this.currentY) != -1) {
			if (this.pathMarkers.size() > 0) {
				this.pathMarkers.removeElementAt(this.pathMarkers.size() - 1);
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
			// The walk goes on only where x equals startX, and the callers pass the same column
			// for both.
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
					// With stopAtEnd, reaching stopY pops its marker and steps back, so the route
					// ends beside the target.
					if (this.pathMarkers.size() > 0) {
						this.pathMarkers.removeElementAt(this.pathMarkers.size() - 1);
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
			// With stopAtEnd, reaching the top or bottom row also drops that row's marker and
			// steps back one row.
			if (this.pathMarkers.size() > 0) {
				this.pathMarkers.removeElementAt(this.pathMarkers.size() - 1);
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
	 * Walks row y from startX, left for direction 1 or right for direction 2, in 63 px steps. It
	 * leaves in probeX the last free column before a taken cell, and a free outer column ends the
	 * walk on that column. The first call tests startX itself unless skipFirstStep is set.
	 * hasMatchingPair and probeColumnBlock use it to finish a detour along the target row.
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

		if (fruitIndexAt(this.probeX, y) != -1) {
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
	 * Horizontal twin of probeLine, used by hasMatchingPair. Walks row y from startX, keeping the
	 * column in walkX, and when y differs from targetY tries each free column as the turning
	 * column. checkReachable tests that column from y to targetY, then probeColumn walks row
	 * targetY toward targetX; the walk ends when that run stops right beside targetX and otherwise
	 * moves one column further. Example: with walkX 115 and targetX 304, a run stopping at 241
	 * succeeds since 241 + 63 = 304.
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

		if (fruitIndexAt(this.walkX, y) != -1) {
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

	/**
	 * Ends a level. Type 0 is the cleared-board path through GameForm, and type 2 is the losing
	 * path for each game state; any other type only records itself. Type 0 cancels the time-boost
	 * timer, turns each second left into 100 points of levelCounter, so 7 s give 700, and moves a
	 * banner from (100, 100) to (100, 800) over 2 s with BonusStartCallback.
	 */
	public static void removeItem(byte type) {
		// fillSeed keeps the type from the previous call.
		fillSeed = fillType;
		fillType = type;
		switch (type) {
		case 0:
			GameForm.changeState((byte) 2);
			SoundPlayer.play("yx_heart.ogg");
			TimerManager.cancel(new short[] { (short) GameForm.timeBoostSlot[0] });
			SoundPlayer.play("combSound1.ogg");
			Log.e("tag", GameForm.timeBoostSlot[1] + "还剩多少秒");

			// Each remaining second adds 100 to the counter
			for (int i = 0; i < GameForm.timeBoostSlot[1]; i++) {
				levelCounter += 100;
			}
			GameForm.timeBoostSlot[1] = 0;

			background = new Node(null);
			background.setAnimation(Animation.load("ui1", 116));
			background.setPosition(100.0F, 100.0F);
			drawables.add(background);
			Tween.to(background, 0, 2.0F).target(100.0F, 800.0F)
					.start(Engine.tweenManager).setCallback(new BonusStartCallback());
			break;
		case 2:
			if (GameConfig.gameState == 0) {
				GameForm.changeState((byte) 2);
				SoundPlayer.play("yx_heart.ogg");
				TimerManager.cancel(new short[] { (short) GameForm.timeBoostSlot[0] });
				SoundPlayer.play("combSound1.ogg");
				ScreenManager.push(
						"GameoverForm", "gameover", new Object[] {(Boolean.valueOf(true))});
			} else if (GameConfig.gameState == 1) {
				SurvivalForm.setState((byte) 2);
				ScreenManager.push("SurvivalGameoverForm", "scmsjieshu");
				System.out
						.println("run setState:STATE_GAMEOVER in GameManager.....................");
				// In game states 1 and 2 a rating screen may follow, about one time in five, when
				// lives are limited, the game is not rated yet and Engine.isEnabled(4) is true.
				if (!GameSettings.unlimitedLives
						&& !GameSettings.hasRated
						&& Engine.isEnabled(4)
						&& (random.nextInt()) % 5 == 0) {
					ScreenManager.push(null, "pingjia");
				}
			} else if (GameConfig.gameState == 2) {
				CollectForm.setState((byte) 2);
				ScreenManager.push("SurvivalGameoverForm", "scmsjieshu");
				if (!GameSettings.unlimitedLives
						&& !GameSettings.hasRated
						&& Engine.isEnabled(4)
						&& (random.nextInt()) % 5 == 0) {
					ScreenManager.push(null, "pingjia");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used in gameMode 3. Moves the tile's cell right while the next cell is empty and not past
	 * column 6, then tweens sprite and highlight there over 0.15 s. Only the deepest recursive
	 * call queues the tween, and FruitDisplayResetCallback receives its done flag.
	 */
	private void attachFruit(Tile block) {
		if (active && !bonusDone) {
			short nextX = (short) (block.startX + 63);
			if (fruitIndexAt(nextX, block.startY) == -1
					&& nextX <= columnPositions[6]) {
				block.startX += 63;
				if (active && !bonusDone) {
					this.attachFruit(block);
					return;
				}
			}

			if (active && !bonusDone) {
				if (block.previousEffect != null) {
					TweenHelper.moveTo(
							block.previousEffect, block.startX, block.startY, 0.15F);
				}

				boolean[] done = new boolean[1];
				Tween tween = TweenHelper
						.moveTo(block.sprite, block.startX, block.startY, 0.15F)
						.setCallback(new FruitDisplayResetCallback(this, done, block));
				tweens.addElement(tween);
				done[0] = false;
				tweenDone.addElement(done);
			}

		}
	}

	/**
	 * Column twin of canReach. Walks column x from y toward targetY in 62 px steps and leaves the
	 * answer in canMatch. A taken cell ends the walk and succeeds only at targetY with moveType 1,
	 * which every recursive call passes, so with moveType 2 the first cell stepped onto must be
	 * free. A free cell at targetY also succeeds.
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

		if (fruitIndexAt(x, y) != -1) {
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

	// Walks vertically from y toward targetY in column x, marking the cells on the way.
	private boolean markRowPath(final short x, short y, final short targetY,
			final int dir, final boolean skipStep, final boolean mark,
			final boolean markWide) {
		if (!skipStep) {
			if (y > targetY) {
				y -= 62;
			} else if (y < targetY) {
				y += 62;
			}
		}
		// When mark or markWide is set, each tested cell gets a marker unless one already sits
		// there.
		if (mark || markWide) {
			boolean add = true;
			if (GameManager.pathMarkers.size() > 0) {
				for (int i = 0; i < GameManager.pathMarkers.size(); ++i) {
					Node ef = (Node) GameManager.pathMarkers
							.elementAt(i);
					if (x == (short) ef.x && y == (short) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				Node marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(x, y);
				GameManager.pathMarkers.addElement(marker);
			}
		}
		// The answer goes to pathFound under the same rule as checkReachable: a taken cell
		// succeeds only at targetY on a recursive step, where dir is 1, and a free targetY
		// succeeds.
		if (fruitIndexAt(x, y) != -1) {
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
		// The route above is tried first. probeLineWide walks column fromX upward from fromY and
		// returns the row it turned in. On the top row nothing lies above inside the board, so the
		// top row itself is used and the route may pass outside.
		if (fromY != GameManager.rowPositions[0]) {
			row = this.probeLineWide(fromX, toX, fromY, toY, 1, true, mark,
					false, markWide);
		} else {
			row = fromY;
		}
		boolean reached = false;
		// The upward route holds when a turning row was found or fromY is the top row, that row is
		// open toward toX, and walking column toX from it stops right beside toY.
		if ((row != fromY || row == GameManager.rowPositions[0])
				&& (row == GameManager.rowPositions[0] || this
						.canReachWithEffects(fromX, toX, row, 2, false, mark,
								markWide))) {
			if (markWide && row == GameManager.rowPositions[0]) {
				this.canReachWithEffects(fromX, toX, row, 2, false, mark,
						markWide);
			}
			if (row < toY) {
				reached = this.probeLineWide(toX, toX, row, toY, 2, false,
						mark, false, markWide) + 62 == toY;
			} else if (row > toY) {
				reached = this.probeLineWide(toX, toX, row, toY, 1, false,
						mark, false, markWide) - 62 == toY;
			} else {
				// A turning row equal to toY counts only on the top row, where the link runs above
				// the board.
				reached = row == toY && row == GameManager.rowPositions[0];
			}
		}
		// Otherwise the markers are dropped and the same test runs below, with the bottom row in
		// place of the top row.
		if (row == fromY && row != GameManager.rowPositions[0]
				|| row != GameManager.rowPositions[0]
				&& !this.canReachWithEffects(fromX, toX, row, 2, false, mark,
						markWide) || !reached) {
			GameManager.pathMarkers.removeAllElements();
			if (fromY != GameManager.rowPositions[9]) {
				row = this.probeLineWide(fromX, toX, fromY, toY, 2, true,
						mark, false, markWide);
			} else {
				row = fromY;
			}
			if (row == fromY && row != GameManager.rowPositions[9]) {
				this.pathFound = false;
			} else if (row == GameManager.rowPositions[9]
					|| this.canReachWithEffects(fromX, toX, row, 2, false, mark,
							markWide)) {
				if (markWide && row == GameManager.rowPositions[9]) {
					this.canReachWithEffects(fromX, toX, row, 2, false, mark,
							markWide);
				}
				if (row < toY) {
					if (this.probeLineWide(toX, toX, row, toY, 2, false,
							mark, false, markWide) + 62 != toY) {
						this.pathFound = false;
					} else {
						this.pathFound = true;
					}
				} else if (row > toY) {
					if (this.probeLineWide(toX, toX, row, toY, 1, false,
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
		// A route found on an outer row whose own row is blocked must pass outside the board. The
		// inside markers between the two columns are removed, and a line is laid one row beyond,
		// at y 91 above the top row or y 773 below the bottom row.
		if (this.pathFound
				&& (row == GameManager.rowPositions[0] || row == GameManager.rowPositions[9])
				&& !markWide) {
			if (!this.canReachWithEffects(fromX, toX, row, 2, false, mark,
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
				for (int j = 0; j < GameManager.pathMarkers.size(); ++j) {
					if (((Node) GameManager.pathMarkers.elementAt(j)).x > small
							&& ((Node) GameManager.pathMarkers
									.elementAt(j)).x < big) {
						GameManager.pathMarkers.removeElementAt(j--);
					}
				}
				int side = 0;
				if (row == GameManager.rowPositions[0]) {
					side = -1;
				} else if (row == GameManager.rowPositions[9]) {
					side = 1;
				}
				Node ef = new Node(null);
				ef.setAnimation(Animation.load("Effect", 6));
				ef.setPosition(fromX, side * 62 + row);
				GameManager.pathMarkers.addElement(ef);
				ef = new Node(null);
				ef.setAnimation(Animation.load("Effect", 6));
				ef.setPosition(toX, side * 62 + row);
				GameManager.pathMarkers.addElement(ef);
				// One marker per column step from fromX: a link from 52 to 241 lays markers at 52,
				// 115 and 178, besides the two end markers added just above.
				for (int nb = Math.abs(fromX - toX) / 63, i = 0; i < nb; ++i) {
					ef = new Node(null);
					ef.setAnimation(Animation.load("Effect", 6));
					if (fromX < toX) {
						ef.setPosition(i * 63 + fromX, side * 62 + row);
					} else if (fromX > toX) {
						ef.setPosition(fromX - i * 63, side * 62 + row);
					}
					GameManager.pathMarkers.addElement(ef);
				}
			}
			this.pathFound = true;
		}
		return this.pathFound;
	}

	/**
	 * Counts tiles that are not kind 16 to 20 and not in state 1, -1 or 3. While play is inactive,
	 * update removes state -1 tiles only when this count is 0.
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
	 * Returns the index of the tile whose cell (startX, startY) is exactly (x, y), or -1. Every
	 * path walk uses it to decide whether a cell is taken. Tiles in any state count, matched ones
	 * still in the list included, and any exception during the scan gives -1.
	 */
	private static int fruitIndexAt(final short x, final short y) {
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
	 * through scanPosA the last column it could stand on. When pivotY is not the edge row, each
	 * free column is tried as a turn toward edge and back along it to pivotX.
	 */
	private short probeRowWide(final short origin, final short pivotX,
			final short pivotY, final short edge, final int dir,
			final boolean advance, final boolean markX, final boolean warn,
			final boolean markWide) {
		this.scanPosA = origin;
		if (advance) {
			switch (dir) {

			case 1:
				this.scanPosA -= 63;
				break;

			case 2:
				this.scanPosA += 63;
				break;
			}
		}
		if (markX || markWide) {
			boolean add = true;
			if (GameManager.pathMarkers.size() > 0) {
				for (int i = 0; i < GameManager.pathMarkers.size(); ++i) {
					Node ef = (Node) GameManager.pathMarkers
							.elementAt(i);
					if (this.scanPosA == (short) ef.x
							&& pivotY == (short) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				Node marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(this.scanPosA, pivotY);
				GameManager.pathMarkers.addElement(marker);
			}
		}
		if (fruitIndexAt(this.scanPosA, pivotY) != -1) {
			if (GameManager.pathMarkers.size() > 0) {
				GameManager.pathMarkers.removeElementAt(GameManager.pathMarkers.size() - 1);
			}
			switch (dir) {
			case 1:
				this.scanPosA += 63;
				break;
			case 2:
				this.scanPosA -= 63;
				break;
			}
		} else if (this.scanPosA > GameManager.columnPositions[0]
				&& this.scanPosA < GameManager.columnPositions[6] || !advance) {
			// On the edge row itself no turn is needed. With markWide the walk stops one column
			// short of pivotX, so the route ends beside the target.
			if (pivotY == edge) {
				if (!markWide) {
					this.probeRowWide(this.scanPosA, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				} else if (this.scanPosA != pivotX) {
					this.probeRowWide(this.scanPosA, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				} else {
					if (GameManager.pathMarkers.size() > 0) {
						GameManager.pathMarkers.removeElementAt(GameManager.pathMarkers.size() - 1);
					}
					switch (dir) {
					case 1:
						this.scanPosA += 63;
						break;
					case 2:
						this.scanPosA -= 63;
						break;
					}
				}
			} else {
				boolean canDetour = false;
				// A free column is a turn when markRowPath finds column scanPosA open from pivotY
				// to edge and sweepB along row edge stops right beside pivotX. On an outer column
				// where scanPosA equals pivotX, the link runs outside the board.
				if (this.markRowPath(this.scanPosA, pivotY, edge, 2, false,
						markX, markWide)) {
					switch (dir) {
					case 1:
						if (this.scanPosA < pivotX) {
							if (this.sweepB(this.scanPosA, pivotX, edge, edge,
									2, false, markX, warn, markWide) + 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.scanPosA > pivotX) {
							if (this.sweepB(this.scanPosA, pivotX, edge, edge,
									1, false, markX, warn, markWide) - 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.scanPosA == pivotX) {
							if (this.scanPosA == GameManager.columnPositions[0]) {
								canDetour = true;
							}
						}
						break;
					case 2:
						if (this.scanPosA < pivotX) {
							if (this.sweepB(this.scanPosA, pivotX, edge, edge,
									2, false, false, warn, markWide) + 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.scanPosA > pivotX) {
							if (this.sweepB(this.scanPosA, pivotX, edge, edge,
									1, false, false, warn, markWide) - 63 == pivotX) {
								canDetour = true;
							}
						} else if (this.scanPosA == pivotX) {
							if (this.scanPosA == GameManager.columnPositions[6]) {
								canDetour = true;
							}
						}
						break;
					}
				}
				// A failed turn removes the markers laid along the column toward edge before the
				// walk moves on one column.
				if (!canDetour) {
					for (int i = 0; i < GameManager.pathMarkers.size(); ++i) {
						Node marker = (Node) GameManager.pathMarkers
								.elementAt(i);
						if (pivotY > edge) {
							if (marker.y < pivotY) {
								GameManager.pathMarkers.removeElementAt(i--);
							}
						} else if (pivotY < edge) {
							if (marker.y > pivotY) {
								GameManager.pathMarkers.removeElementAt(i--);
							}
						}
					}
					this.probeRowWide(this.scanPosA, pivotX, pivotY, edge, dir,
							true, markX, warn, markWide);
				}
			}
		}
		return this.scanPosA;
	}

	/**
	 * Moves the tile up one row at a time while the cell above is empty and not above
	 * rowPositions[0], then tweens sprite and previousEffect there over 0.15. Only the deepest
	 * recursion level queues the tween to the final startY.
	 */
	private void detachFruit(final Tile f) {
		if (GameManager.active && !GameManager.bonusDone) {
			final short curY = f.startY;
			final short nextY = (short) (curY - 62);
			// Example: a tile at y 339, with 277 and 215 free and 153 taken, ends at 215.
			if (fruitIndexAt(f.startX, nextY) == -1 && nextY >= GameManager.rowPositions[0]) {
				f.startY -= 62;
				if (GameManager.active && !GameManager.bonusDone) {
					this.detachFruit(f);
					return;
				}
			}
			if (GameManager.active && !GameManager.bonusDone) {
				if (f.previousEffect != null) {
					TweenHelper.moveTo(f.previousEffect, f.startX, f.startY,
							0.15f);
				}
				try {
					final boolean[] finished = { false, };
					Tween ts;
					ts = TweenHelper.moveTo(
							f.sprite, f.startX, f.startY, 0.15f).setCallback(new FruitBounceResetCallback(this, finished, f));
					GameManager.tweens.addElement(ts);
					finished[0] = false;
					GameManager.tweenDone.addElement(finished);
				} catch (Exception e) {
					// A failure to build the tween prints the tile and the message, and the new
					// cell stays.
					System.out.println("f = " + f + ", f.fc = " + f.sprite);
					System.out.println(e.getMessage());
				}
			}
		}
	}

	/**
	 * True when kind appears anywhere in targetKinds.
	 */
	public static boolean isBlockedKind(final byte kind) {
		boolean isBlocked = false;
		// dealKinds always sets at least an empty array, and with no targets this is false for
		// every kind.
		for (int i = 0; i < GameManager.targetKinds.length; ++i) {
			if (kind == GameManager.targetKinds[i]) {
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
		// The left side is tried first. probeRowWide walks row fwdY left from moveX and returns
		// the column it turned in. On column 0 the route may pass outside the board.
		if (moveX != GameManager.columnPositions[0]) {
			expanded = this.probeRowWide(moveX, fwdX, fwdY, probe, 1, true,
					advance, false, markX);
		} else {
			expanded = moveX;
		}
		boolean leftLinked = false;
		if ((expanded != moveX || expanded == GameManager.columnPositions[0])
				&& (expanded == GameManager.columnPositions[0] || this.markRowPath(expanded,
						fwdY, probe, 2, false, advance, markX))) {
			if (markX) {
				if (expanded == GameManager.columnPositions[0]) {
					this.markRowPath(expanded, fwdY, probe, 2, false, advance,
							markX);
				}
			}
			// The left route holds when walking row probe from that column stops right beside
			// fwdX.
			if (expanded < fwdX) {
				if (this.probeRowWide(expanded, fwdX, probe, probe, 2, false,
						advance, false, markX) + 63 == fwdX) {
					leftLinked = true;
				}
			} else if (expanded > fwdX) {
				if (this.probeRowWide(expanded, fwdX, probe, probe, 1, false,
						advance, false, markX) - 63 == fwdX) {
					leftLinked = true;
				}
			} else if (expanded == fwdX) {
				if (expanded == GameManager.columnPositions[0]) {
					leftLinked = true;
				}
			}
		}
		// Otherwise the markers are dropped and the right side is tried, with column 6 in place of
		// column 0.
		if (expanded == moveX && expanded != GameManager.columnPositions[0]
				|| expanded != GameManager.columnPositions[0]
				&& !this.markRowPath(expanded, fwdY, probe, 2, false, advance,
						markX) || !leftLinked) {
			GameManager.pathMarkers.removeAllElements();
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
		// A route on an outer column whose own column is blocked is drawn 20 px outside the board,
		// at x 32 or x 450. Besides the two ends, markers start half a row from fwdY and follow 62
		// px apart toward probe.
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
				for (int j = 0; j < GameManager.pathMarkers.size(); ++j) {
					if (((Node) GameManager.pathMarkers.elementAt(j)).y > small
							&& ((Node) GameManager.pathMarkers
									.elementAt(j)).y < big) {
						GameManager.pathMarkers.removeElementAt(j--);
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
				Node ef = new Node(null);
				ef.setAnimation(Animation.load("Effect", 6));
				ef.setPosition(colType * 20 + expanded, fwdY);
				GameManager.pathMarkers.addElement(ef);
				ef = new Node(null);
				ef.setAnimation(Animation.load("Effect", 6));
				ef.setPosition(colType * 20 + expanded, probe);
				GameManager.pathMarkers.addElement(ef);
				for (int nb = Math.abs(fwdY - probe) / 62, i = 0; i < nb; ++i) {
					ef = new Node(null);
					ef.setAnimation(Animation.load("Effect", 6));
					if (fwdY < probe) {
						ef.setPosition(colType * 20 + expanded, fwdY + 31 + i * 62);
					} else if (fwdY > probe) {
						ef.setPosition(colType * 20 + expanded, fwdY - 31 - i * 62);
					}
					GameManager.pathMarkers.addElement(ef);
				}
			}
			this.pathFound = true;
		}
		return this.pathFound;
	}

	/**
	 * Walks row fwdY from cur, left for dir 1 or right for dir 2, keeping the column in scanPosB
	 * and adding a marker for each tested cell when markX or markWide is set. A taken cell pops
	 * its marker and steps back. With markWide the walk stops one column before fwdX, and a free
	 * outer column also ends with a step back. probeRowWide uses it to finish a detour along the
	 * edge row.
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
			if (GameManager.pathMarkers.size() > 0) {
				for (int i = 0; i < GameManager.pathMarkers.size(); ++i) {
					Node ef = (Node) GameManager.pathMarkers
							.elementAt(i);
					if (this.scanPosB == (short) ef.x
							&& fwdY == (short) ef.y) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				Node marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(this.scanPosB, fwdY);
				GameManager.pathMarkers.addElement(marker);
			}
		}
		if (fruitIndexAt(this.scanPosB, fwdY) == -1) {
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
						if (GameManager.pathMarkers.size() > 0) {
							GameManager.pathMarkers.removeElementAt(GameManager.pathMarkers.size() - 1);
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
					if (GameManager.pathMarkers.size() > 0) {
						GameManager.pathMarkers.removeElementAt(GameManager.pathMarkers.size() - 1);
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
			if (GameManager.pathMarkers.size() > 0) {
				GameManager.pathMarkers.removeElementAt(GameManager.pathMarkers.size() - 1);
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
	 * Gives skill as the action of idle tiles that have no action and are not kind 18 or 19. With
	 * one or two such tiles, all of them get it and move to state 2 while play is active. With
	 * more, one random tile and the first other eligible tile in list order get it. The normal
	 * pick path calls this at chain 2 with skill 0 when bombAllowed is set, and at chain 4 with
	 * skill 2 when colorAllowed is set.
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
				// picked reaches 1 after one pass, so the outer loop runs once. The do-while keeps
				// drawing until it lands on an eligible tile, and one exists because count is
				// above 2.
				while (picked <= 0) {
					Tile fruit1;
					do {
						System.out
								.println("run addComboSkill in GameManger: do 1......");
						final int index = GameManager.random.nextInt(GameManager.fruits
								.size());
						fruit1 = (Tile) GameManager.fruits.elementAt(index);
					} while (fruit1.kind == 19 || fruit1.kind == 18
							|| fruit1.state != 0 || fruit1.action != -1);
					boolean isValidFruit2 = false;
					Tile fruit2 = null;
					int tries = 0;
					while (true) {
						tries++;
						System.out
								.println("run addComboSkill in GameManger: do 2......");
						for (int i2 = 0; i2 < GameManager.fruits.size(); ++i2) {
							final Tile candidate = (Tile) GameManager.fruits
									.elementAt(i2);
							if (!candidate.equals(fruit1) && candidate.state == 0
									&& candidate.kind != 19 && candidate.kind != 18
									&& candidate.action == -1) {
								fruit2 = candidate;
								isValidFruit2 = true;
								break;
							}
						}
						// The search for the second tile follows list order, so it settles on the
						// first try whenever another eligible tile exists.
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
	 * Used in gameMode 1. Moves the tile down while the next cell is empty and not below row 9,
	 * then tweens it there over 0.15 s from the deepest recursive call only, with
	 * FruitShakeResetCallback receiving the done flag.
	 */
	private void slideDown(final Tile f) {
		if (GameManager.active && !GameManager.bonusDone) {
			final short curY = f.startY;
			final short nextY = (short) (curY + 62);
			if (fruitIndexAt(f.startX, nextY) == -1 && nextY <= GameManager.rowPositions[9]) {
				f.startY += 62;
				if (GameManager.active && !GameManager.bonusDone) {
					this.slideDown(f);
					return;
				}
			}
			if (GameManager.active && !GameManager.bonusDone) {
				if (f.previousEffect != null) {
					TweenHelper.moveTo(f.previousEffect, f.startX, f.startY,
							0.15f);
				}

				final boolean[] finished = { false, };
				Tween ts;
				ts = TweenHelper.moveTo(f.sprite,
						f.startX, f.startY, 0.15f).setCallback(new FruitShakeResetCallback(this, finished, f));
				GameManager.tweens.addElement(ts);
				finished[0] = false;
				GameManager.tweenDone.addElement(finished);
			}
		}
	}
	
	/**
	 * Counts tiles with a sprite that are not in state 1, -1 or 3. This is the same filter the
	 * shuffles use to choose which sprites move.
	 */
	public static int countActiveFruits() {
		int count = 0;
		for (int i = 0; i < fruits.size(); i++) {
			Tile fruit = (Tile) fruits.elementAt(i);
			if ((fruit.state != 1) && (fruit.state != -1) && (fruit.state != 3)
					&& (fruit.sprite != null)) {
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Makes the two control nodes of the current game state's form touchable again.
	 * disableControls below does the reverse.
	 */
	public static void clearBoard() {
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
	
	/**
	 * True as soon as two tiles in state 0 are found, and the scan stops at the second.
	 */
	public static boolean hasTwoIdleFruits() {
		boolean hasTwoIdle = false;
		int idleCount = 0;
		for (int i = 0; i < fruits.size(); i++) {
			if (((Tile) fruits.elementAt(i)).state == 0) {
				idleCount++;
			}
			if (idleCount >= 2) {
				hasTwoIdle = true;
				break;
			}
		}
		return hasTwoIdle;
	}
	/**
	 * Makes the same two control nodes untouchable. The shuffle resets and update's inactivity
	 * check call it when play resumes.
	 */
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

	
	
	/**
	 * Starts a fresh 2000 ms hint timer on instance. onFire shows a hint for each of its first 8
	 * firings.
	 */
	public static void restartTimer() {
		// The pending handle is cancelled first, so only one 2000 ms timer is ever queued.
		// hintCount restarts with it.
		if (hintTimerId != 0) {
			TimerManager.cancel(new short[] { hintTimerId });
			hintTimerId = 0;
		}
		hintCount = 0;
		hintTimerId = TimerManager.schedule(instance, 2000,
				(byte) 2, 1);
	}

	/**
	 * Looks for a linking path between the two cells through another row.
	 * A path that runs past the top or bottom row gets its effect sprites added here.
	 */
	private boolean tryHorizontalLink(short p, short p2, short row, short row2,
			boolean excludeFirst, boolean excludeEnd) {
		short turnRow = 0;
		// On the top or bottom row the route can always go round outside the board.
		if ((row == rowPositions[0]) || (row == rowPositions[9])) {
			this.canMove = true;
		} else {
			// Otherwise a free row above, dir 1, is looked for that is open toward p2 and from
			// which column p2 leads back to beside row. If that fails, the same is tried below
			// with dir 2.
			turnRow = probeLineWide(p, p2, row, row2, 1, true,
					excludeFirst, false, excludeEnd);
			boolean linked = false;
			if ((turnRow != row)
					&& ((turnRow == rowPositions[0]) || (canReachWithEffects(p, p2,
							turnRow, 2, false, excludeFirst, excludeEnd)))) {
				if ((turnRow == rowPositions[0]) && (excludeEnd)) {
					canReachWithEffects(p, p2, turnRow,
							2, false, excludeFirst, excludeEnd);
				}
				linked = probeLineWide(p2, p2, turnRow, row2,
						2, false, excludeFirst, false, excludeEnd) + 62 == row;
			}
			if ((turnRow == row)
					|| ((turnRow != rowPositions[0]) && (!canReachWithEffects(p, p2,
							turnRow, 2, false, excludeFirst, excludeEnd)))
					|| (!linked)) {
				pathMarkers.removeAllElements();
				turnRow = probeLineWide(p, p2, row, row2, 2, true,
						excludeFirst, false, excludeEnd);

				if (turnRow == row) {
					this.canMove = false;
				} else if ((turnRow == rowPositions[9])
						|| (canReachWithEffects(p, p2, turnRow, 2, false,
								excludeFirst, excludeEnd))) {
					if ((turnRow == rowPositions[9]) && (excludeEnd)) {
						canReachWithEffects(p, p2, turnRow,
								2, false, excludeFirst, excludeEnd);
					}
					if (probeLineWide(p2, p2, turnRow, row2,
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

		// For a route on an outer row whose row is blocked, the markers between the columns are
		// replaced by a line one row outside the board, as in canLinkThroughRow.
		if ((this.canMove) && ((turnRow == rowPositions[0]) || (turnRow == rowPositions[9]))
				&& (!excludeEnd)) {
			if (!canReachWithEffects(p, p2, turnRow, 2, false,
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
				for (int i = 0; i < pathMarkers.size(); i++) {
					if ((((Node) pathMarkers.elementAt(i)).x > low)
							&& (((Node) pathMarkers.elementAt(i)).x < high)) {
						pathMarkers.removeElementAt(i);
						i--;
					}
				}
				int h = 0;
				if (turnRow == rowPositions[0]) {
					h = -1;
				} else if (turnRow == rowPositions[9]) {
					h = 1;
				}
				Node marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(p, turnRow + h * 62);
				pathMarkers.addElement(marker);

				marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(p2, turnRow + h * 62);
				pathMarkers.addElement(marker);

				int count = Math.abs(p - p2) / 63;
				for (int i = 0; i < count; i++) {
					marker = new Node(null);
					marker.setAnimation(Animation.load("Effect", 6));
					if (p < p2) {
						marker.setPosition(p + 63 * i,
								turnRow + h * 62);
					} else if (p > p2) {
						marker.setPosition(p - 63 * i,
								turnRow + h * 62);
					}
					pathMarkers.addElement(marker);
				}
			}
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
		short turnColumn = 0;
		// On the outer columns the route can always go round outside the board.
		if ((p == columnPositions[0]) || (p == columnPositions[6])) {
			this.canMove = true;
		} else {
			// Otherwise a free column to the left is looked for, then one to the right, which is
			// open from row to row2 and leads back along row2 to beside p.
			turnColumn = probeRowWide(p, p2, row, row2, 1, true,
					excludeFirst, false, excludeEnd);
			boolean linked = false;
			if ((turnColumn != p)
					&& ((turnColumn == columnPositions[0]) || (markRowPath(turnColumn, row,
							row2, 2, false, excludeFirst, excludeEnd)))) {
				if ((turnColumn == columnPositions[0]) && (excludeEnd)) {
					markRowPath(turnColumn, row, row2, 2,
							false, excludeFirst, excludeEnd);
				}
				linked = probeRowWide(turnColumn, p2, row2, row2,
						2, false, excludeFirst, false, excludeEnd) + 63 == p;
			}
			if ((turnColumn == p)
					|| ((turnColumn != columnPositions[0]) && (!markRowPath(turnColumn,
							row, row2, 2, false, excludeFirst,
							excludeEnd))) || (!linked)) {
				pathMarkers.removeAllElements();
				turnColumn = probeRowWide(p, p2, row, row2, 2, true,
						excludeFirst, false, excludeEnd);
				if (turnColumn == p) {
					this.canMove = false;
				} else if ((turnColumn == columnPositions[6])
						|| (markRowPath(turnColumn, row, row2, 2,
								false, excludeFirst, excludeEnd))) {
					if ((turnColumn == columnPositions[6]) && (excludeEnd)) {
						markRowPath(turnColumn, row, row2, 2,
								false, excludeFirst, excludeEnd);
					}
					if (probeRowWide(turnColumn, p2, row2, row2,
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

		// A route on an outer column whose column is blocked gets markers 20 px outside it: one
		// per row step between row and row2, plus both ends.
		if ((this.canMove) && ((turnColumn == columnPositions[0]) || (turnColumn == columnPositions[6]))
				&& (!excludeEnd)) {
			if (!markRowPath(turnColumn, row, row2, 2, false,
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
				for (int i = 0; i < pathMarkers.size(); i++) {
					if ((((Node) pathMarkers.elementAt(i)).y > low)
							&& (((Node) pathMarkers.elementAt(i)).y < high)) {
						pathMarkers.removeElementAt(i);
						i--;
					}
				}
				int h = 0;
				if (turnColumn == columnPositions[0]) {
					h = -1;
				} else if (turnColumn == columnPositions[6]) {
					h = 1;
				}
				Node marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(
						turnColumn + h * 20,
						row);
				pathMarkers.addElement(marker);

				marker = new Node(null);
				marker.setAnimation(Animation.load("Effect", 6));
				marker.setPosition(
						turnColumn + h * 20,
						row2);
				pathMarkers.addElement(marker);

				int count = Math.abs(row - row2) / 62;
				for (int i = 0; i < count; i++) {
					marker = new Node(null);
					marker.setAnimation(Animation.load("Effect", 6));
					if (row < row2) {
						marker.setPosition(
								turnColumn + h * 20,
								row + 62 * i);
					} else if (row > row2) {
						marker.setPosition(
								turnColumn + h * 20,
								row - 62 * i);
					}
					pathMarkers.addElement(marker);
				}
			}
			this.canMove = true;
		}

		return this.canMove;
	}

	/**
	 * Forgets the drag origin and the preview. activePiece is cleared, the last drag cell is set
	 * to -1 so that the next drag always traces, and the pending path pieces are dropped.
	 */
	public static void clearSelection() {
		activePiece = null;
		lastDragCell[0] = -1;
		lastDragCell[1] = -1;
		pendingRemovals.removeAllElements();
	}

	/**
	 * Stops every tracked animation and empties both lists. reset calls it before building a new
	 * board, and an exception while killing still leaves both lists empty.
	 */
	public static void cancelTweens() {
		try {
			// tweens and tweenDone are parallel lists. The loop stops at the shorter one, and kill()
			// is called only on tweens whose flag is still false.
			for (int i = 0; (i < tweens.size()) && (i < tweenDone.size()); i++) {
				aurelienribon.tweenengine.BaseTween t = (aurelienribon.tweenengine.BaseTween) tweens.elementAt(i);
				boolean[] done = (boolean[]) tweenDone.elementAt(i);
				if (!done[0]) {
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

	/**
	 * Returns the 1-based place of the first ranking entry whose score equals elapsedTime. With no
	 * equal entry it returns the table length plus one. Example: scores 500, 400 and 300 with
	 * elapsedTime 400 give 2.
	 */
	public static int findRankPosition() {
		String[][] data = GameSettings.rankings[GameConfig.gameState];
		int index = 0;
		for (int i = 0; i < data.length; i++) {
			int time = Integer.parseInt(data[i][1]);
			if (elapsedTime == time) {
				break;
			}
			index++;
		}

		return index + 1;
	}

	/**
	 * For each kind-21 tile already in state -1, marks its up to eight neighbours with action 2
	 * and selected. The area is clipped at the board edges like the bomb blast, and empty cells,
	 * tiles that already have action 2 and kinds 16 to 21 are skipped. It runs only while fewer
	 * than 70 tiles are on the board.
	 */
	public static void doubleSurroundingScore() {
		try {
			if (fruits.size() < 70) {
				for (int i = 0; i < fruits.size(); i++) {
					Tile f = (Tile) fruits.elementAt(i);
					if ((f.state != -1)
							|| (f.kind != 21)) {
						continue;
					}
					// This runs for every kind-21 tile in state -1, cancelling the timer and
					// clearing typeTwentyOneCountdown each time.
					TimerManager.cancel(new short[] { typeTwentyOneTimerId });
					typeTwentyOneCountdown = 0;
					Log.e("tag", "周围水果分数翻倍");
					// Example: a tile at (52, 215) cannot reach left, so startX stays 52 with
					// countX 1, while startY becomes 153 with countY 2. The loops then cover x 52
					// and 115 and y 153, 215 and 277.
					short startX = f.startX;
					int countX = 1;
					short startY = f.startY;
					int countY = 1;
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
							int fruitIndex = fruitIndexAt(x1, y1);
							Tile neighbor = null;
							if (fruitIndex != -1) {
								neighbor = (Tile) fruits.elementAt(fruitIndex);
							}
							if ((neighbor == null) || (neighbor == f)
									|| (neighbor.action == 2) || (neighbor.kind == 18)
									|| (neighbor.kind == 19) || (neighbor.kind == 20)
									|| (neighbor.kind == 17) || (neighbor.kind == 21)
									|| (neighbor.kind == 16)) {
								continue;
							}
							neighbor.setAction((byte) 2);
							neighbor.selected = true;
						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one kind for a new tile. activeKinds must hold at least one kind, and in gameMode 5 so
	 * must targetKinds.
	 */
	static byte pickRandomFruit() {
		byte kind = -1;
		// Survival and collect pick from the kinds in play.
		switch (GameConfig.gameState) {
		case 0:
			if (gameMode != 5) {
				int index = random.nextInt(activeKinds.length);
				kind = activeKinds[index];
			} else {
				// In gameMode 5, 30 picks in 100 come from targetKinds.
				if (random.nextInt(100) < 30) {
					int index = random.nextInt(targetKinds.length);
					kind = targetKinds[index];
				} else {
					int index = random.nextInt(activeKinds.length);
					kind = activeKinds[index];
				}
			}
			break;
		default:
			kind = activeKinds[random.nextInt(activeKinds.length)];
		}

		return kind;
	}

	/**
	 * Draws the kinds for startLevel's redeal. firstType and secondType are the two different
	 * kinds startLevel chose, so outside gameMode 5 every redealt tile takes one of those two.
	 */
	static byte pickFruitWeighted() {
		byte kind = -1;
		// This is an even split between firstType and secondType. Game mode 5 takes targetKinds 80 times
		// in 100 instead.
		if (gameMode != 5) {
			if (random.nextInt(2) == 0) {
				kind = (byte) firstType;
			} else {
				kind = (byte) secondType;
			}
		} else {
			if (random.nextInt(100) < 80) {
				int index = random.nextInt(targetKinds.length);
				kind = targetKinds[index];
			} else {
				int index = random.nextInt(activeKinds.length);
				kind = activeKinds[index];
			}
		}
		return kind;
	}

	/**
	 * Works out in moveCount how many target clears are still missing, counting each target only
	 * up to its required number. When more than half are missing it sets isCompleted and returns
	 * false. Example in game state 0 with 3 targets of 5 each: counts 6, 2 and 0 give 5 + 2 + 0 =
	 * 7 of 15, so 8 are missing, more than 15 / 2 = 7, and the result is false.
	 */
	private static boolean checkRemainingMoves() {
		switch (GameConfig.gameState) {
		case 0:
			int totalBlocks = currentLevelConfig[1] * currentLevelConfig[2];
			int clearedBlocks = 0;
			for (int i = 0; i < currentLevelConfig[1]; i++) {
				if (clearedCounts[i] > currentLevelConfig[2]) {
					clearedBlocks += currentLevelConfig[2];
				} else {
					clearedBlocks += clearedCounts[i];
				}
			}
			moveCount = totalBlocks - clearedBlocks;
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

	/**
	 * Watches the time left, counted as seconds times 1000. bonusReady turns true while more than
	 * 10000 ms are left. The first check at 10000 ms or less after that clears it and sets
	 * difficulty to 1; in game state 0 this happens only above level 4, and game state 2 also
	 * switches CollectForm to state 6.
	 */
	private void updateBonusState() {
		switch (GameConfig.gameState) {
		case 0:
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
		if (GameConfig.gameState == 2) {
			// Game state 2 needs currentLevelConfig[1] clears for each target, and game state 0
			// needs [2]. With no targets the check passes at once.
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
		// Success clears needsRefill and schedules a 1000 ms timer, whose firing in onFire shows
		// the ribbon. The callers keep this to one run: update sets bonusGiven in game state 0,
		// and needsRefill stays false in game state 2.
		if (ready) {
			needsRefill = false;
			bonusTimerId = TimerManager.schedule(this, 1000,
					(byte) 1, 1);
		}
		return ready;
	}

	/**
	 * Timer-driven spawn. Under the same conditions as addItem it places one pair on random empty
	 * cells, three pairs while isDragging is set, or five pairs when isSwapping is set, which it
	 * then clears. Both tiles of a pair share one pickRandomFruit kind.
	 */
	private void spawnFruits() {
		synchronized (fruits) {
			if (active && !bonusDone) {
				System.out.println("run moveMushroom in GameManager start.");
				if ((fruits.size() < 70) && (fruits.size() % 2 == 0)) {
					Vector cp = new Vector();
					for (byte row = 0; row < 10; row = (byte) (row + 1)) {
						for (byte col = 0; col < 7; col = (byte) (col + 1)) {
							int hn = fruitIndexAt(columnPositions[col],
									rowPositions[row]);
							if (hn == -1) {
								byte[] cell = new byte[] { row, col };
								cp.addElement(cell);
							}
						}
					}
					int emptyCount = cp.size();
					if ((emptyCount > 0) && (emptyCount % 2 == 0)) {
						int newFruitCount = 1;
						if (isDragging) {
							newFruitCount = 3;
						}
						if (this.isSwapping) {
							newFruitCount = 5;
							isSwapping = false;
						}
						int totalSlots = newFruitCount * 2;
						byte[] slotIndices = new byte[totalSlots];
						byte[] cellIndices = randomBytes(emptyCount - 1,
								slotIndices.length);
						for (int k = 0; k < newFruitCount; k++) {
							try {
								byte kind = pickRandomFruit();
								dropCounter += 1;
								// Every 12th spawned pair, at dropCounter 12, 24 and so on,
								// becomes kind 18 when no tile of kind 18, 19 or 20 is on the
								// board and the level is above 10.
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
								Tile tile1 = new Tile(
										columnPositions[cell1[1]],
										rowPositions[cell1[0]],
										"shuiguo", kind);
								Tile tile2 = new Tile(
										columnPositions[cell2[1]],
										rowPositions[cell2[0]],
										"shuiguo", kind);
								tile1.setState(tile1.state);
								tile2.setState(tile2.state);
								fruits.addElement(tile1);
								fruits.addElement(tile2);
							} catch (Exception e) {
								// A failure stops adding further pairs. The pairs already added
								// stay.
								Log.e("FruitLinkGame",
										"run moveMushroom in GameManager");
								break;
							}
						}

						SoundPlayer.play(
								"yx_shake.ogg", false);
					}

				}

				System.out.println("run moveMushroom in GameManager end.");
			}

		}

	}

	/**
	 * Returns true once the level is over and its result screen has been pushed. In game state 0
	 * that happens when the time-boost seconds reach 0: gameMode 6 then grades elapsedTime against
	 * comboCounts, and other modes take the losing path through removeItem(2). Game state 1 ends
	 * on a full board of 70 tiles, and game state 2 on a full board or when propCounts[1] reaches
	 * 0.
	 */
	private static boolean checkLevelEnd() {
		boolean end = false;
		if (GameConfig.gameState == 0) {
			if (gameMode == 6) {
				if (GameForm.timeBoostSlot[1] <= 0) {
					TimerManager.cancel(new short[] { spawnTimerId });
					// Both level branches grade the same way: above comboCounts[2] JinbiForm is
					// pushed, below comboCounts[0] the losing path runs, and otherwise ShengliForm
					// is pushed, with a rating prompt about one time in five from level 5 when
					// lives are limited, the game is not rated and Engine.isEnabled(4) is true.
					if (level >= 3) {
						if (elapsedTime > comboCounts[2]) {
							GameForm.changeState((byte) 2);
							ScreenManager.push(
									"JinbiForm", "jinbi");
						} else if (elapsedTime < comboCounts[0]) {
							removeItem((byte) 2);
						} else {
							GameForm.changeState((byte) 2);
							ScreenManager.push(
									"ShengliForm",
									"shengli", new Object[] { Integer
											.valueOf(0) });
							if ((!GameSettings.unlimitedLives)
									&& (!GameSettings.hasRated)
									&& (Engine.isEnabled(4))) {
								int number = random.nextInt();
								if ((level >= 5) && (number % 5 == 0)) {
									ScreenManager.push(null,
											"pingjia");
								}
							}
						}
					} else if (elapsedTime > comboCounts[2]) {
						GameForm.changeState((byte) 2);
						ScreenManager.push("JinbiForm",
								"jinbi");
					} else if (elapsedTime < comboCounts[0]) {
						removeItem((byte) 2);
					} else {
						GameForm.changeState((byte) 2);
						ScreenManager.push("ShengliForm",
								"shengli", new Object[] { Integer
										.valueOf(0) });
						if ((!GameSettings.unlimitedLives)
								&& (!GameSettings.hasRated)
								&& (Engine.isEnabled(4))) {
							int number = random.nextInt();
							if ((level >= 5) && (number % 5 == 0)) {
								ScreenManager.push(null,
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
			if (fruits.size() == 70) {
				SurvivalForm.setState((byte) 2);
				Engine.onGameOver();
				ScreenManager.push("ReplayForm",
						"gamecontinue");
				return true;
			}
		} else if (GameConfig.gameState == 2) {
			if ((CollectForm.propCounts[1] <= 0)
					|| (fruits.size() == 70)) {
				CollectForm.setState((byte) 2);
				Engine.onGameOver();
				ScreenManager.push("ReplayForm",
						"gamecontinue");
				return true;
			}
		}
		return end;
	}

	/**
	 * True when any kind-21 tile is on the board. The run-of-three bonus and restart add a new
	 * pair only when none is.
	 */
	private static boolean hasTypeTwentyOne() {
		boolean found = false;
		for (int w = 0; w < fruits.size(); w++) {
			Tile fruit = (Tile) fruits.elementAt(w);
			if (fruit.kind == 21) {
				found = true;
				break;
			}
		}
		return found;
	}

    /** Whether the booster is one the player owns among the stage shop's slots. */
    private static boolean canUseItem(int item) {
        return GameState.usableItems.contains(item);
    }

    /**
     * Builds a new board for level in the current game state and resets everything a round uses.
     * It applies the selected items, clears tiles, effects and timers, reads the level's layout
     * settings, deals kinds and places tiles in pairs on the layout's cells, then schedules the
     * level, spawn, step and bomb timers.
     */
    final void reset() {
        baseScore = 10;
        levelCounter = 0;
        chainTimeout = 2000L;
        timeBase = 5000;
        isTimedMode = false;
        hasSlowBonus = false;
        hasHeartbeat2 = false;
        boosterFiveActive = false;
        bombAllowed = false;
        hasBombUsed = false;
        isAllowed = false;
        bombCountdown = 0;
        typeTwentyOneCountdown = 0;
        chainMultiplier = 10;
        boardLocked = false;
        dropCounter = 0;
        // 100 marks an empty chain slot, since ordinary kinds are 0 to 15 and the special ones 16
        // to 21.
        for (int i2 = 0; i2 < chainTypes.length; i2++) {
            chainTypes[i2] = 100;
        }

        // GameState is refreshed first so that selectedItems and usableItems are current.
        GameState.refresh();
        // Each item applies when it is selected, usable and its count is not 0. Only a positive
        // count is lowered, so a negative count applies without being used up.
        if (GameState.selectedItems.contains(1) && canUseItem(1)) {
            if (GameSettings.itemCounts[1] != 0) {
                chainTimeout = 5000;
                isTimedMode = true;
                if (GameSettings.itemCounts[1] > 0)
                    GameSettings.itemCounts[1]--;
            }
        }
        if (GameState.selectedItems.contains(2) && canUseItem(2)) {
            if (GameSettings.itemCounts[2] != 0) {
                hasTimeBonus = true;
                if (GameSettings.itemCounts[2] > 0)
                    GameSettings.itemCounts[2]--;
            }
        }
        if (GameState.selectedItems.contains(3) && canUseItem(3)) {
            if (GameSettings.itemCounts[3] != 0) {
                baseScore = 20;
                if (GameSettings.itemCounts[3] > 0)
                    GameSettings.itemCounts[3]--;
            }
        }
        if (GameState.selectedItems.contains(4) && canUseItem(4)) {
            if (GameSettings.itemCounts[4] != 0) {
                timeBase = 8000;
                if (GameSettings.itemCounts[4] > 0)
                    GameSettings.itemCounts[4]--;
            }
        }
        if (GameState.selectedItems.contains(5) && canUseItem(5)) {
            if (GameSettings.itemCounts[5] != 0) {
                hasSlowBonus = true;
                this.boosterFiveActive = true;
                if (GameSettings.itemCounts[5] > 0)
                    GameSettings.itemCounts[5]--;
            }
        }
        if (GameState.selectedItems.contains(6) && canUseItem(6)) {
            if (GameSettings.itemCounts[6] != 0) {
                if (GameSettings.itemCounts[6] > 0)
                    GameSettings.itemCounts[6]--;
            }
        }
        if (GameState.selectedItems.contains(7) && canUseItem(7)) {
            int[] counts = GameSettings.itemCounts;
        }
        // Item 5 adds 20000 ms to GameForm.levelTimeMs.
        if (hasSlowBonus)
            GameForm.levelTimeMs += 20000;
        lastCheckTime = SystemClock.elapsedRealtime();
        lastChainSoundTime = SystemClock.elapsedRealtime();
        // Tweens from the previous board are killed before its tiles are dropped.
        cancelTweens();
        this.active = true;
        this.bonusDone = false;
        this.bonusGiven = false;
        this.isCompleted = false;
        // Match and idle times start from now, so the idle prop panel does not open at once.
        lastActionTime = SystemClock.elapsedRealtime();
        bonusTime = SystemClock.elapsedRealtime();
        this.heartbeatPlaying = false;
        this.isRunning = false;
        this.bestCombo = 0;
        this.isOver = false;
        this.isPaused = false;
        this.lastLevel = (byte) -1;
        this.phase = (byte) 0;
        this.elapsedTime = 0;
        this.startTime = 0;
        this.pauseStart = 0;
        this.totalPause = 0;
        // chainCount -1, together with endTime -1 at the end, means the first match of the level
        // starts a fresh chain.
        this.chainCount = -1;
        if (GameForm.obstacles != null)
            GameForm.instance.clearObstacles();
        for (int i = 0; i < fruitSlots.length; i++)
            fruitSlots[i] = null;
        if (fruits.size() > 0)
            this.fruits.removeAllElements();
        if (this.effects.size() > 0) {
            this.effects.removeAllElements();
            this.bonusSprites.removeAllElements();
        }
        if (this.pathMarkers != null && this.pathMarkers.size() > 0) {
            this.pathMarkers.removeAllElements();
        }
        if (pathSegments.size() > 0)
            this.pathSegments.removeAllElements();
        if (bubbles.size() > 0)
            bubbles.removeAllElements();
        if (popups.size() > 0)
            popups.removeAllElements();
        if (explosions.size() > 0)
            explosions.removeAllElements();
        if (animations.size() > 0)
            animations.removeAllElements();
        if (pendingRemovals.size() > 0)
            pendingRemovals.removeAllElements();
        if (changeFruitTimerId != 0) {
            TimerManager.cancel(new short[] {
                changeFruitTimerId
            });
            changeFruitTimerId = 0;
        }
        if (hintTimerId != 0) {
            TimerManager.cancel(new short[] {
                hintTimerId
            });
            hintTimerId = 0;
        }
        if (GameConfig.gameState == 0) {
            // The trailing settings of a layout row, counted from the end, are: length-8 is
            // gameMode, length-6 is the timer flag, length-5 is the time in seconds, and length-4 to
            // length-1 are the four flags.
            gameMode = boardLayouts[level][boardLayouts[level].length - 8];
            if (gameMode == 5) {

                // If no row has this level, currentLevelConfig keeps its previous value.
                for (int i = 0; i < levelConfigs.length; i++) {

                    if (levelConfigs[i][0] == level) {
                        currentLevelConfig = levelConfigs[i];
                        break;
                    }
                }
                // All six target counts go back to 0 for gameMode 5.
                for (int i = 0; i < clearedCounts.length; i++) {
                    clearedCounts[i] = 0;
                }
            }
        } else if (GameConfig.gameState == 2) {
            // Collect mode plays the targets of its wave, which is still to be filled.
            currentLevelConfig = levelTargets[levelIndex];
            needsRefill = true;
        }

        // Every mode lays its first board: mode 0 from the stage's layout, modes 1 and 2 from
        // their growth patterns.
        {
            this.spawnStep = 0;
            // The flags come from the boardLayouts row for level in every game state.
            for (int i = 0; i < flags.length; i++)
                flags[i] = boardLayouts[level][boardLayouts[level].length - 4
                        + i] == (byte) 1;

            dealKinds(GameConfig.gameState, level);
            Vector cells = new Vector();
            int cellCount = 0;
            int normalCount;
            int count = 0;
            if (GameConfig.gameState == 0) {
                cellCount = 0;
                // Every 1 among the 70 cell entries adds a cell as {column, row}; for example i =
                // 23 is column 2, row 3.
                for (int i = 0; i < boardLayouts[level].length - 8; i++) {
                    if (boardLayouts[level][i] == 1) {
                        cellCount++;
                        cells.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            } else if (GameConfig.gameState == 1) {
                cellCount = 0;
                for (int i = 0; i < blockTypes[level].length; i++) {
                    if (blockTypes[level][i] == 1) {
                        cellCount++;
                        cells.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            } else if (GameConfig.gameState == 2) {
                cellCount = 0;
                for (int i = 0; i < levelPatternsC[level].length; i++) {
                    if (levelPatternsC[level][i] == 1) {
                        cellCount++;
                        cells.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            }

            // One kind per playable cell, in the same order as cells.
            byte[] zidonghebingxiaochu = new byte[cellCount];
            if (GameConfig.gameState == 0) {
                // 特殊水果成对放在末尾，其余位置留给普通水果
                if (flags[2] && level != 28 && level != 49) {
                    // specialPairs is 2 or 3, so 4 or 6 kind-18 tiles fill the end of the array.
                    // Levels 28 and 49 get none.
                    byte specialPairs = (byte) (Math.round(Math.random() * 1 + 2));
                    for (byte n = 0; n < specialPairs; n++) {
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 18;
                        count++;
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 18;
                        count++;
                    }
                }
                if (flags[3]) {
                    // hasBombUsed is cleared near the top of reset, so each board gets one kind-17
                    // pair when flags[3] is set, and the bomb timer below then starts.
                    if (!hasBombUsed) {
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 17;
                        count++;
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 17;
                        count++;
                        hasBombUsed = true;
                    }
                }
                // normalCount is the number of slots left at the front of the array for normal fruit once
                // the special tiles at the end are counted.
                normalCount = cellCount - count;
            } else {
                normalCount = cellCount;
            }
            // 普通水果成对填充，保证都能消除
            for (int i = 0; i < normalCount / 2; i++) {
                // Normal kinds are written in mirrored pairs: with normalCount 8, slots 0 and 7, 1
                // and 6, 2 and 5, and 3 and 4 match.
                zidonghebingxiaochu[normalCount - 1
                        - i] = zidonghebingxiaochu[i] = pickRandomFruit();
            }
            // This makes cellCount/2 random swaps. A swap only moves kinds around and never changes how
            // many of each there are, so the pairing from the loop above still holds. Swaps
            // between equal kinds are skipped because they would change nothing.
            for (int i = 0; i < cellCount / 2; i++) {
                int i2 = random.nextInt(cellCount);
                int i3 = random.nextInt(cellCount);

                if (i2 != i3 && zidonghebingxiaochu[i2] != zidonghebingxiaochu[i3]) {
                    // 两个位置不同且水果不同时才交换
                    byte swapTemp = zidonghebingxiaochu[i2];
                    zidonghebingxiaochu[i2] = zidonghebingxiaochu[i3];
                    zidonghebingxiaochu[i3] = swapTemp;
                }
            }
            // cells holds the playable cells in the same order the kinds were counted, so the
            // i-th kind goes to the i-th playable cell.
            for (int i3 = 0; i3 < zidonghebingxiaochu.length; i3++) {
                int cell[] = (int[]) cells.elementAt(i3);
                Tile shuiguo = new Tile(columnPositions[cell[0]], rowPositions[cell[1]], "shuiguo", zidonghebingxiaochu[i3]);
                this.fruits.addElement(shuiguo);
            }
        }

        this.hasTimer = false;
        if (obstacleTimerId != 0) {
            TimerManager.cancel(new short[] {
                obstacleTimerId
            });
            obstacleTimerId = (byte) 0;
        }
        this.timerRunning = true;
        // The level timer runs only when the layout's timer flag is 1.
        if (boardLayouts[level][boardLayouts[level].length - 6] == 1) {
            this.hasTimer = true;
            if (obstacleTimerId != 0) {
                TimerManager.cancel(new short[] {
                    obstacleTimerId
                });
                obstacleTimerId = (byte) 0;
            }
            // Its length is the layout's seconds times 1000, so 90 gives 90000 ms.
            int levelTime = boardLayouts[level][boardLayouts[level].length - 5] * 1000;
            obstacleTimerId = TimerManager.schedule(
                    this,
                    levelTime,
                    (byte) 2, 0
            );
        }

        // Step and spawn timers left from the previous round are cancelled before new ones are
        // scheduled.
        if (spawnTimerId != (byte) 0) {
            TimerManager.cancel(new short[] {
                spawnTimerId
            });
            spawnTimerId = (byte) 0;
        }
        if (stepTimerId != (byte) 0) {
            TimerManager.cancel(new short[] {
                stepTimerId
            });
            stepTimerId = (byte) 0;
        }
        // stepTimerId advances spawnStep, and spawnTimerId spawns fruit. Entries of spawnDelays are
        // used as the spawn delay for the current step. spawnStep is capped at 7, so spawnDelays
        // needs at least 8 entries.
        switch (GameConfig.gameState) {
            case (byte) 0:
                // gameMode 5 and 6 advance a step every 5000 ms and spawn first after
                // spawnDelays[0], 3000 ms. Game states 1 and 2 below advance every 20000 ms.
                if (gameMode == 5) {
                    this.spawnStep = (byte) 0;
                    stepTimerId = TimerManager.schedule(
                            this,
							5000,
                            (byte) 2, 0
                    );
                    spawnTimerId = TimerManager.schedule(
                            this,
                            spawnDelays[this.spawnStep],
                            (byte) 2, 0
                    );
                }
                if (gameMode == 6) {
                    this.spawnStep = (byte) 0;
                    stepTimerId = TimerManager.schedule(
                            this, 5000, (byte) 2, 0
                    );
                    spawnTimerId = TimerManager.schedule(
                            this,
                            spawnDelays[this.spawnStep],
                            (byte) 2, 0
                    );
                }
                // With a kind-17 pair placed, a 1000 ms timer counts toward the blast in onFire.
                if (hasBombUsed) {
                    if (bombTimerId != 0) {
                        TimerManager
                                .cancel(new short[] {
                                    bombTimerId
                                });
                        bombTimerId = (byte) 0;
                    }
                    bombTimerId = TimerManager.schedule(
                            this,
                            1000,
                            (byte) 3, 10
                    );
                }
                break;
            case (byte) 1:
                this.spawnStep = (byte) 0;
                stepTimerId = TimerManager.schedule(
                        this,
                        20000,
                        (byte) 2, 0
                );
                spawnTimerId = TimerManager.schedule(
                        this,
                        spawnDelays[this.spawnStep],
                        (byte) 2, 0
                );
                break;
            case (byte) 2:
                this.spawnStep = (byte) 0;
                stepTimerId = TimerManager.schedule(
                        this,
                        20000,
                        (byte) 2, 0
                );
                spawnTimerId = TimerManager.schedule(
                        this,
                        spawnDelays[this.spawnStep],
                        (byte) 2, 0
                );
                break;
        }
        // With no previous match, the next match starts a chain without a gap check.
        endTime = -1l;
        chainGap = -1l;
    }

    /**
     * Paints one frame in layer order: path pieces, drag preview, tiles with their highlight,
     * effect, glow and flash sprites, active sprites, route effects, the form's hint sprites, the
     * strongest combo popup, effect sprites, flying icons, obstacles, explosions, the ribbon,
     * overlays and finally drawables. Any exception ends the frame early with a log line.
     */
    final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch) {
        try {
            // In game states 0 and 1 the score label shows elapsedTime on every frame.
            if (GameConfig.gameState == 0) {
                GameForm.scoreLabel.setProperty(
                        (byte) 1, new Object[] { elapsedTime }
                );
            } else if (GameConfig.gameState == 1) {
                SurvivalForm.scoreLabel.setProperty(
                        (byte) 1, new Object[] { elapsedTime }
                );
            }
            for (int m = 0; m < this.animations.size(); m++) {
                Node sprite = (Node) this.animations
                        .elementAt(m);
                sprite.draw(spriteBatch, sprite.x, sprite.y);
            }

            for (int m = 0; m < this.pendingRemovals.size(); m++) {
                Node sprite = (Node) this.pendingRemovals
                        .elementAt(m);
                sprite.draw(spriteBatch, sprite.x, sprite.y);
            }
            for (int m = 0; m < fruits.size(); m++) {
                Tile tile = (Tile) this.fruits.elementAt(m);
                // For each tile the highlight is drawn first, so the fruit sprite covers it.
                if (tile.previousEffect != null && tile.previousEffect.drawable != null)
                    tile.previousEffect.draw(spriteBatch, tile.previousEffect.x, tile.previousEffect.y);
                if (tile.sprite != null && tile.sprite.drawable != null)
                    tile.sprite
                            .draw(spriteBatch, tile.sprite.x, tile.sprite.y);
                if (tile.effect != null && tile.effect.drawable != null) {
                    tile.effect
                            .draw(spriteBatch, tile.effect.x, tile.effect.y);
                }
                if (tile.glowSprite != null)
                    tile.glowSprite
                            .draw(spriteBatch, tile.glowSprite.x, tile.glowSprite.y);
                if (tile.flashSprite != null)
                    tile.flashSprite.draw(spriteBatch, tile.flashSprite.x, tile.flashSprite.y);
            }
            if (this.activeSprites != null && this.activeSprites.size() > 0) {
                for (int m = 0; m < this.activeSprites.size(); m++) {
                    if (this.activeSprites.elementAt(m) != null
                            && ((Node) this.activeSprites
                                    .elementAt(m)).isVisible()) {
                        ((Node) this.activeSprites.elementAt(m))
                                .draw(spriteBatch);
                    }
                }
            }

            drawEffects(spriteBatch, this.effects);
            if (GameConfig.gameState == (byte) 0)
                drawEffects(spriteBatch, GameForm.promptActors);
            else if (GameConfig.gameState == (byte) 1)
                drawEffects(spriteBatch, SurvivalForm.hintLabels);
            else if (GameConfig.gameState == (byte) 2)
                drawEffects(spriteBatch, CollectForm.tips);

            Vector popups = this.popups;
            // Only one combo popup is drawn per frame: the first whose comboLevel equals the
            // highest in the list. Example: with levels 1, 3 and 2, the level 3 popup is drawn and
            // played.
            for (int m = 0; m < popups.size(); m++) {
                ComboEffect effect = ((ComboEffect) popups.elementAt(m));
                byte maxLevel = 0;
                for (int m1 = 0; m1 < popups.size(); m1++) {
                    ComboEffect effect2 = ((ComboEffect) popups.elementAt(m1));
                    maxLevel = effect2.comboLevel > maxLevel ? effect2.comboLevel
                            : maxLevel;
                }

                if (effect.comboLevel >= maxLevel) {
                    effect.draw(spriteBatch);
                    effect.play();
                    break;
                }
            }
            for (int m = 0; m < effectSprites.size(); m++) {
                Node sprite = (Node) effectSprites.elementAt(m);
                sprite.draw(spriteBatch, sprite.x, sprite.y);
            }

            for (int m = 0; m < bubbles.size(); m++) {
                Node sprite = (Node) bubbles
                        .elementAt(m);
                sprite.draw(spriteBatch, sprite.x, sprite.y);
            }

            if (GameForm.obstacles != null) {
                try {
                    // Obstacles are drawn from the last index down, so lower indexes end up on
                    // top.
                    for (byte p = (byte) (GameForm.obstacles.length - 1); p >= 0; p--) {
                        if (GameForm.obstacles != null
                                && GameForm.obstacles[p] != null) {
                            Node sprite = GameForm.obstacles[p];
                            GameForm.obstacles[p].draw(spriteBatch,
                                    sprite.x, sprite.y);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int m = 0; m < explosions.size(); m++) {
                Node sprite = (Node) explosions
                        .elementAt(m);
                sprite.draw(spriteBatch, sprite.x, sprite.y);
            }

            if (this.ribbon != null) {
                this.ribbon.draw(spriteBatch,
                        this.ribbon.x,
                        this.ribbon.y);
            }

            for (int m = 0; m < overlaySprites.size(); m++) {
                Node sprite = (Node) overlaySprites
                        .elementAt(m);
                if (sprite != null)
                    sprite.draw(spriteBatch,
                            sprite.x, sprite.y);
            }

            for (int m = 0; m < this.drawables.size(); m++) {
                if (this.drawables.get(m) != null
                        && ((Node) this.drawables.get(m)).drawable != null)
                    ((Node) this.drawables.get(m))
                            .draw(spriteBatch,
                                    ((Node) this.drawables.get(m)).x,
                                    ((Node) this.drawables.get(m)).y);
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "run drawGame in GameManager");
        }
    }

    /**
     * TimerCallback entry. Every timer scheduled on this object lands here, and each branch
     * compares timerId with the id it stored when scheduling, so the stored ids must be kept
     * current. Any exception is logged and the firing is dropped.
     */
    @Override
    public final void onFire(short timerId, int count) {
        try {
            switch (GameConfig.gameState) {
                case (byte) 0:
                    if (gameMode == 5) {
                        // Each step advance restarts the spawn timer. While the board holds 60 or
                        // more fruits, the delay is a fixed 5000 ms; otherwise it is the
                        // spawnDelays entry for the new step.
                        if (timerId == stepTimerId) {
                            // Example: at step 2 with 40 tiles on the board, the spawn timer is
                            // scheduled again with spawnDelays[2], 1000 ms.
                            spawnStep++;
                            if (spawnStep > 7) {
                                spawnStep = 7;
                            }
                            if (fruits.size() >= 60) {
                                TimerManager.cancel(new short[] {
                                    spawnTimerId
                                });
                                spawnTimerId = TimerManager
                                        .schedule(
                                                this,
                                                5000,
                                                (byte) 2, 0
                                        );
                            } else {
                                TimerManager.cancel(new short[] {
                                    spawnTimerId
                                });
                                spawnTimerId = TimerManager
                                        .schedule(
                                                this,
                                                spawnDelays[spawnStep],
                                                (byte) 2, 0
                                        );
                            }
                        }
                    }
                    // gameMode 6 follows the same step rule as gameMode 5.
                    if (gameMode == 6) {
                        if (timerId == stepTimerId) {
                            spawnStep++;
                            if (spawnStep > 7) {
                                spawnStep = 7;
                            }
                            if (fruits.size() >= 60) {
                                TimerManager.cancel(new short[] {
                                    spawnTimerId
                                });
                                spawnTimerId = TimerManager
                                        .schedule(
                                                this,
                                                5000,
                                                (byte) 2, 0
                                        );
                            } else {
                                TimerManager.cancel(new short[] {
                                    spawnTimerId
                                });
                                spawnTimerId = TimerManager
                                        .schedule(
                                                this,
                                                spawnDelays[spawnStep],
                                                (byte) 2, 0
                                        );
                            }
                        }
                    }
                    break;
                case (byte) 1:
                    // In this state, once spawnStep reaches the cap the spawn timer is no longer
                    // restarted and keeps its last delay. Every earlier advance also calls
                    // dealKinds with the new step.
                    if (timerId == stepTimerId) {
                        spawnStep++;
                        if (spawnStep > 7) {
                            spawnStep = 7;
                        } else {
                            TimerManager
                                    .cancel(new short[] {
                                        spawnTimerId
                                    });
                            spawnTimerId = TimerManager
                                    .schedule(
                                            this,
                                            spawnDelays[spawnStep],
                                            (byte) 2, 0
                                    );
                            dealKinds(GameConfig.gameState, spawnStep);
                        }
                    }
                    break;
                case (byte) 2:
                    // Game state 2 advances like game state 1 but keeps the kinds it was dealt.
                    if (timerId == stepTimerId) {
                        spawnStep++;
                        if (spawnStep > 7) {
                            spawnStep = 7;
                        } else {
                            TimerManager
                                    .cancel(new short[] {
                                        spawnTimerId
                                    });
                            spawnTimerId = TimerManager
                                    .schedule(
                                    this,
                                    spawnDelays[spawnStep],
                                    (byte) 2, 0
                                    );
                        }
                    }
                    break;
            }
            // In game state 0, fruit spawns only on levels whose gameMode is 5 or 6. In states 1 and
            // 2 it always spawns.
            if (GameConfig.gameState == 0 && gameMode == 5) {
                if (timerId == spawnTimerId) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 0
                    && gameMode == 6) {
                if (timerId == spawnTimerId) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 1) {
                if (timerId == spawnTimerId) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 2) {
                if (timerId == spawnTimerId) {
                    spawnFruits();
                }
            }
            if (GameConfig.gameState == 0) {
                // This is the bomb countdown. Each firing raises bombCountdown and shows the count
                // on every kind-17 tile. At 10, and only while isAllowed is false, the neighbours
                // explode, the timer is cancelled and the count starts again from 0.
                if (timerId == bombTimerId) {
                    // The countdown runs only while the board got a kind-17 pair from reset.
                    if (hasBombUsed) {
                        bombCountdown++;
                        for (int i = 0; i < fruits.size(); i++) {
                            Tile tile = (Tile) fruits.elementAt(i);
                            if (tile.kind == 17) {
                                // Every kind-17 tile shows the current count through stepCount and
                                // its glow.
                                tile.stepCount = bombCountdown;
                                tile.showGlow = true;
                                tile.setAction((byte) 7);
                                tile.setAction((byte) 3);
                            }
                            Log.e("tag",
                                    "f.frame的值为" + bombCountdown);
                        }

                        if (bombCountdown >= 10 && !isAllowed) {
                            explodeNeighbors();
                            TimerManager
                                    .cancel(new short[] {
                                        bombTimerId
                                    });
                            bombCountdown = 0;
                        }
                    }
                }
            }

            if (GameConfig.gameState == 0) {
                // This is the kind-21 countdown, which works like the bomb one. After 10 firings
                // triggerTypeTwentyOne runs, the timer is cancelled and typeTwentyOneCountdown goes back to 0.
                // There is no isAllowed check here.
                if (timerId == typeTwentyOneTimerId) {
                    typeTwentyOneCountdown++;
                    for (int i = 0; i < fruits.size(); i++) {
                        Tile tile = (Tile) fruits.elementAt(i);
                        if (tile.kind == 21) {
                            // Every kind-21 tile shows the current count through stepCount and its
                            // hint.
                            tile.stepCount = typeTwentyOneCountdown;
                            tile.showHint = true;
                            tile.setAction((byte) 6);
                            tile.setAction((byte) 4);
                        }

                        Log.e("tag", "f.frame的值为" + typeTwentyOneCountdown);
                    }

                    if (typeTwentyOneCountdown >= 10) {
                        triggerTypeTwentyOne();
                        TimerManager
                                .cancel(new short[] {
                                    typeTwentyOneTimerId
                                });
                        typeTwentyOneCountdown = 0;
                    }
                }
            }

            if (GameConfig.gameState == 0) {
                if (timerId == obstacleTimerId) {
                    if (!bonusDone
                            && GameForm.timeBoostSlot[1] * 1000 > 10000) {
                        this.timerMode = 3;
                        switch (this.timerMode) {
                            case (byte) 0:
                                GameForm.instance.setupObstacles();
                                break;
                            case (byte) 1:
                                this.timerRunning = true;
                                if (GameForm.obstacleEndTimerId != 0) {
                                    TimerManager
                                            .cancel(new short[] {
                                                GameForm.obstacleEndTimerId
                                            });
                                }
                                GameForm.obstacleEndTimerId = TimerManager
                                        .schedule(
                                                GameForm.instance,
                                                1000, (byte) 3, 10
                                        );
                                GameForm.instance.setupRandomObstacles();
                                break;
                            case (byte) 2:
                                GameForm.instance.setupItemObstacle();
                                break;
                        }

                    }
                }
            }

            // The bonusTimerId timer is handled once: it is cancelled and its id cleared, play stops,
            // and a ribbon appears at (240, 427). The ribbon is tweened over 0.4 s toward 1.5,
            // 1.5, and then FadeOutCallback takes over.
            if (timerId == bonusTimerId) {
                TimerManager.cancel(new short[] {
                    bonusTimerId
                });
                this.active = false;
                bonusTimerId = 0;
                this.ribbon = new Node(null);
                this.ribbon
                        .setAnimation(Animation.load(
                                "ui1",
                                57));
                this.ribbon.setPosition(240.0F, 427.0F);
                this.bonusGiven = true;
                Timeline.createSequence()
                        .beginParallel()
                        .push(
                                Tween.to(this.ribbon, 1, 0.4f).ease(
                                        aurelienribon.tweenengine.equations.Elastic.OUT).target(1.5f, 1.5f))
                        .end().start(Engine.tweenManager)
                        .setCallback(new FadeOutCallback(this));
            }

            // A firing of the timer set by startLevel's fallback path ends the redeal phase
            // through changeFruitToDifferent.
            if (timerId == changeFruitTimerId) {
                changeFruitToDifferent();
            }
            // Each countdownTimerId firing lowers counter by one, and counter never goes below 0.
            if (timerId == countdownTimerId) {
                this.counter--;
                if (this.counter < 0) {
                    this.counter = 0;
                }
            }
            // The first 8 firings each show a hint for the current mode. The 9th firing cancels
            // the timer and clears its id. hintCount is not reset in reset.
            if (timerId == hintTimerId) {
                hintCount++;
                if (hintCount > 8) {
                    TimerManager.cancel(new short[] {
                        hintTimerId
                    });
                    hintTimerId = (byte) 0;
                } else {
                    switch (GameConfig.gameState) {
                        case (byte) 0:
                            GameForm.instance.showHintPair();
                            break;
                        case (byte) 1:
                            SurvivalForm.instance.showHints();
                            break;
                        case (byte) 2:
                            CollectForm.instance.showTips();
                            break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("FruitLinkGame", "Exception in onTimesup in GameManager");
        }
    }

	/**
	 * Handles a tap at (x, y). The tile there becomes the first or second pick. When two different
	 * tiles are picked, their kinds match and tracePath finds a link, both are marked as matched,
	 * kind and action effects apply, targets are counted, the chain advances and score labels are
	 * shown. A tap on no tile clears both picks. The tapped tile also becomes activePiece for drag
	 * tracing.
	 */
	public final void handleTap(short x, short y) {
		try {
			int index = findBlockAt((int) x, (int) y);
			if (index != -1) {
				// On level 0 of game state 0, any tap on a tile removes the guide hint.
				if (GameConfig.gameState == 0 && level == 0) {
					GameForm.hintNode = null;
					GameManager.selectionActive = false;
				}

				SoundPlayer.play("yx_clickfruit.ogg", false);

				final Tile selectedFruit = (Tile) fruits.elementAt(index);
				// A second tap on the tile already picked first changes nothing in the slots.
				if (phase != 1 || !selectedFruit.equals(fruitSlots[phase - 1])) {

					fruitSlots[phase] = selectedFruit;
					// The pick highlight is a new node on the tile, drawn under its sprite.
					fruitSlots[phase].previousEffect = new Node(null);
					fruitSlots[phase].previousEffect.setAnimation(Animation.load("xuanzhongbg", 0));
					fruitSlots[phase].previousEffect.setPosition(fruitSlots[phase].startX, fruitSlots[phase].startY);

					phase++;

					// a pair is complete once two fruits are selected
					if (phase >= 2) {
						// phase goes back to 0 as soon as the second pick is in, whatever the
						// outcome, and a failed link sets it to 1 again.
						phase = 0;

						if (!fruitSlots[0].equals(fruitSlots[1])) {

							final Tile firstFruit = fruitSlots[0];
							final Tile secondFruit = fruitSlots[1];
							chainMultiplier = 10;

							// In the locked-board path, kinds 18, 19 and 20 can never pair. No
							// same-kind run is tracked and no combo is triggered, and each chain
							// step is worth a flat chainMultiplier.
							if (boardLocked) {
								// A locked-board pair must be the same kind on different cells,
								// must not be kind 18, 19 or 20, and neither tile may be in state
								// 1, -1 or 3.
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

										// State 1 tiles count 24 frames in update and then turn -1
										// for removal.
										firstFruit.setState((byte) 1);
										secondFruit.setState((byte) 1);

										bonusTime = SystemClock.elapsedRealtime();

										switch (firstFruit.kind) {
										// Kind 16 queues both cells in the current form's pending
										// list.
										case 16:
											firstFruit.selected = true;
											switch(GameConfig.gameState){
												case 0:
													GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
													break;

												case 1:
													SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
													break;

												case 2:
													CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
													CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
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
										    // Action 1 acts only when boosterFiveActive is set,
										    // and it queues the tile's own cell twice.
										    if (GameManager.boosterFiveActive) {
                                                firstFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
                                                        CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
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
                                            if (GameManager.boosterFiveActive) {
                                                secondFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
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

										// targetKinds lists the target kinds, and i is the target
										// index used for clearedCounts, the counters and the items
										// added.
										if (GameConfig.gameState == 2) {
											for (int i = 0; i < targetKinds.length; i++) {
												if (firstFruit.kind == targetKinds[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													// The pair adds one clear to the target, while an
													// icon flies from each of the two tiles.
													clearedCounts[i] += 1;

                                                    CollectForm.currentCounts[i].setProperty((byte)1, new Object[]{clearedCounts[i]});
                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            // Until the target's required clears are reached,
                                                            // each pair raises propCounts[1] by one, capped at
                                                            // CollectForm.maxCount.
                                                            if (clearedCounts[i] <= levelTargets[levelIndex][1]) {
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
										} else if (GameConfig.gameState == 0 && gameMode == 5) {
											for (int i = 0; i < targetKinds.length; i++) {
												if (firstFruit.kind == targetKinds[i]) {
													// gameMode 5 in game state 0 sends icons and, after
													// a 1.1 s fade, hands the target index to
													// ProgressStepCallback.
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													Node effect = new Node(null);
													TweenHelper.fadeTo(effect, 0, 1.1f)
															.setCallback(new ProgressStepCallback(this, i));
												}
											}
										}

										SoundPlayer.play("yx_fruitboom.ogg", false);
										// Example: the first match moves chainCount from -1 to 0
										// and scores baseScore. A second match within chainTimeout
										// makes it 1 and, with base 10, scores 10 + 1 * 10 = 20
										// per tile.
										chainCount++;

										// A gap of chainTimeout or more restarts the chain at 0.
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

										int score = baseScore;

										if (chainCount > 0) {
											score += chainCount * chainMultiplier;

											// A chain of 1 or 2 plays its own sound. Longer chains
											// play yx_chain3 at most once every 2000 ms, timed by
											// lastChainSoundTime.
											if (chainCount > 0 && chainCount <= 1) {
												SoundPlayer.play("yx_chain.ogg", false);
											} else if (chainCount > 1 && chainCount <= 2) {
												SoundPlayer.play("yx_chain2.ogg", false);
											} else if (chainCount > 2
													&& SystemClock.elapsedRealtime() - lastChainSoundTime > 2000) {
												SoundPlayer.play("yx_chain3.ogg", false);
												lastChainSoundTime = SystemClock.elapsedRealtime();
											}

											ComboEffect comboEffect = new ComboEffect(
													(short) 140, chainCount);

											popups.addElement(comboEffect);

											// Chain 3 and chain 6 add a kind-16 pair. Chain 8
											// starts a board refresh after a 0.5 s fade when play
											// is active, bonusDone is false and the tile count is
											// even.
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
															.setCallback(new GameRefreshCallback(this));
												}
											}
										}

										// Kinds 18, 19 and 20 show no score labels.
										if (firstFruit.kind != 19 && firstFruit.kind != 18 && firstFruit.kind != 20) {
											addItemCountRect((byte) 1, score, firstFruit.startX,
													firstFruit.startY, firstFruit.startX,
													firstFruit.startY - 50);
											addItemCountRect((byte) 1, score, secondFruit.startX,
													secondFruit.startY, secondFruit.startX,
													secondFruit.startY - 50);
										}
									} else {
										// A failed link keeps the second pick as the new first
										// pick, so the player can go on from it.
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
								// The normal path accepts kinds 18, 19 and 20 and follows runs of
								// one kind in chainTypes.
								if (firstFruit.kind == secondFruit.kind
										&& (firstFruit.startX != secondFruit.startX || firstFruit.startY != secondFruit.startY)
										&& firstFruit.state != 1 && firstFruit.state != -1 && firstFruit.state != 3
										&& secondFruit.state != 1	&& secondFruit.state != -1 && secondFruit.state != 3) {
									
									if (tracePath(firstFruit.startX, firstFruit.startY, secondFruit.startX, secondFruit.startY, true, false) && active) {

										firstFruit.setState((byte) 1);
										secondFruit.setState((byte) 1);

										// three matches of the same kind in a row earn a bonus fruit
										if (chainTypes[0] == 100) {
											// Example: three matches of kind 4 fill chainTypes as
											// [4, 100, 100], then [4, 4, 100], and the third adds
											// a kind-21 pair and empties the slots. A different
											// kind in between starts over with that kind in [0].
											// While a kind-21 tile is on the board the third match
											// leaves [4, 4, 100] as it is, so the next match of
											// kind 4 tries again.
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
												if (!hasTypeTwentyOne()) {
													addItem((byte) 21);

													// Only one bonus timer is kept. Any pending one is
													// cancelled before its id in typeTwentyOneTimerId is
													// replaced, and 0 means none is pending.
													if (typeTwentyOneTimerId != 0) {
														TimerManager.cancel(new short[] { typeTwentyOneTimerId });
														typeTwentyOneTimerId = 0;
													}

													typeTwentyOneTimerId = TimerManager.schedule(this,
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
										// columnBomb. The two fruits are scored separately in firstScore
										// and secondScore.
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
												SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
												SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
												break;

											case 2:
												CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
												CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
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
											if (GameManager.boosterFiveActive) {
												firstFruit.selected = true;
												switch(GameConfig.gameState){
													case 0:
														GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														GameForm.pendingCoords.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														break;

													case 1:
														SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														SurvivalForm.pendingPairs.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														break;

													case 2:
														CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
														CollectForm.pendingCells.addElement(new short[]{firstFruit.startX, firstFruit.startY});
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
                                            if (GameManager.boosterFiveActive) {
                                                secondFruit.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        break;

                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
                                                        CollectForm.pendingCells.addElement(new short[]{secondFruit.startX, secondFruit.startY});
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
											for (int i = 0; i < targetKinds.length; i++) {
												if (firstFruit.kind == targetKinds[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													clearedCounts[i] += 1;

                                                    CollectForm.currentCounts[i].setProperty((byte)1, new Object[]{clearedCounts[i]});
                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            if (clearedCounts[i] <= levelTargets[levelIndex][1]) {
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
										} else if (GameConfig.gameState == 0 && gameMode == 5) {
											for (int i = 0; i < targetKinds.length; i++) {
												if (firstFruit.kind == targetKinds[i]) {
													addItemAt((byte) i, firstFruit.startX, firstFruit.startY);
													addItemAt((byte) i, secondFruit.startX, secondFruit.startY);

													Node effect = new Node(null);
													TweenHelper.fadeTo(effect, 0, 1.1f)
															.setCallback(new StageProgressCallback(this, i));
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

										int firstScore = baseScore;
										int secondScore = baseScore;

										// For example, with a chain of 2, a first fruit with
										// action 0 and a second with action 2, firstScore is baseScore +
										// 10 and secondScore is baseScore + 40.
										if (chainCount > 0) {
											if (colorBomb) {
												firstScore += chainCount * 5;
											} else if (lineBomb) {
												firstScore += chainCount * 20;
											} else {
												firstScore += chainCount * 10;
											}

											if (interBomb) {
												secondScore += chainCount * 5;
											} else if (columnBomb) {
												secondScore += chainCount * 20;
											} else {
												secondScore += chainCount * 10;
											}


											if (chainCount > 0 && chainCount <= 1) {
												SoundPlayer.play("yx_chain.ogg", false);
											} else if (chainCount > 1 && chainCount <= 2) {
												SoundPlayer.play("yx_chain2.ogg", false);
											} else if (chainCount > 2
													&& SystemClock.elapsedRealtime() - lastChainSoundTime > 2000) {
												SoundPlayer.play("yx_chain3.ogg", false);
												lastChainSoundTime = SystemClock.elapsedRealtime();
											}

											ComboEffect comboEffect = new ComboEffect(
													(short) 140, chainCount);

											popups.addElement(comboEffect);

											// Besides the rewards of the locked path, chain 2
											// gives skill 0 to tiles when bombAllowed is set, and
											// chain 4 gives skill 2 when colorAllowed is set.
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
															.setCallback(new GameUpdateCallback(this));
												}
											}
										}

										if (firstFruit.kind != 19 && firstFruit.kind != 18 && firstFruit.kind != 20) {
											addItemCountRect((byte) 1, firstScore, firstFruit.startX, firstFruit.startY, firstFruit.startX, firstFruit.startY - 50);
											addItemCountRect((byte) 1, secondScore, secondFruit.startX, secondFruit.startY, secondFruit.startX, secondFruit.startY - 50);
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
				// The tapped tile becomes the drag origin even when it was not added to a pair.
				activePiece = (Tile) fruits.elementAt(index);
				lastDragCell[0] = activePiece.startX;
				lastDragCell[1] = activePiece.startY;

			} else {
				// A tap on an empty spot drops both picks, their highlights and the drag origin.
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
	 * Looks for the first pair of same-kind tiles, neither in state 1, 3 or -1, that tracePath
	 * links without markers, and stores it in matchedPair when that array is given. Returns
	 * whether such a pair was found.
	 */
	public final boolean hasPossibleMove(Tile[] matchedPair) {
		boolean foundMove = false;
		GameForm.promptActors.removeAllElements();

		if (GameForm.promptActors.size() <= 0) {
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

    // Per-frame game update.
    final void update() {
        try {
            // The tile count sets the spawn size for gameMode 5 and 6. At 10 or fewer, isSwapping
            // makes the next spawn five pairs; at 20 or fewer the spawn is three pairs, and at 40
            // or more it goes back to one. Between 21 and 39 the setting stays as it was.
            if (GameConfig.gameState == 0 && gameMode == 6) {
                if (fruits.size() <= 10) {
                    isSwapping = true;
                }
                if (fruits.size() <= 20) {
                    isDragging = true;
                } else if (fruits.size() >= 40) {
                    isDragging = false;
                }
            } else if (GameConfig.gameState == 0 && gameMode == 5) {
                if (fruits.size() <= 10) {
                    isSwapping = true;
                }
                if (fruits.size() <= 20) {
                    isDragging = true;
                } else if (fruits.size() >= 40) {
                    isDragging = false;
                }
            }
            // In gameMode 1 to 4 idle tiles shift one way every frame: down for 1, up for 2, right
            // for 3 and left for 4. A full board is skipped since no tile can move.
            if (active && !bonusDone && GameConfig.gameState == 0) {
                switch (gameMode) {
                    case 1:
                        if (fruits.size() < 70) {
                            for (int i = 0; i < fruits.size(); i++) {
                                Tile tile = (Tile) fruits.elementAt(i);
                                if (tile.state == 0) {
                                    slideDown(tile);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (fruits.size() < 70) {
                            for (int i = 0; i < fruits.size(); i++) {
                                Tile tile = (Tile) fruits.elementAt(i);
                                if (tile.state == 0) {
                                    detachFruit(tile);
                                }
                            }
                        }
                        break;
                    case 3:
                        if (fruits.size() < 70) {
                            for (int i = 0; i < fruits.size(); i++) {
                                Tile tile = (Tile) fruits.elementAt(i);
                                if (tile.state == 0) {
                                    attachFruit(tile);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (fruits.size() < 70) {
                            for (int i = 0; i < fruits.size(); i++) {
                                Tile tile = (Tile) fruits.elementAt(i);
                                if (tile.state == 0) {
                                    animatePiece(tile);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            int state;
            // interval2 is the time since the last match. After actionInterval the prop panel
            // opens in game states 1 and 2, while game state 0 does nothing.
            long interval2 = SystemClock.elapsedRealtime() - bonusTime;
            if ((GameConfig.gameState != 0 || !GameForm.bonusActive) && interval2 >= actionInterval) {
                switch (GameConfig.gameState) {
                    case 0:
                        if (!GameForm.bonusActive) {
                        }
                        break;
                    case 1:
                        SurvivalForm sf = (SurvivalForm) ScreenManager.findByType((byte) 25);
                        sf.openPropPanel();
                        break;
                    case 2:
                        if (!CollectForm.propDialogOpen) {
                            CollectForm cf = (CollectForm) ScreenManager.findByType((byte) 2);
                            cf.showPropPanel();
                        }
                        break;
                    default:
                        break;
                }
                lastActionTime = SystemClock.elapsedRealtime();
            }

            switch (GameConfig.gameState) {
                case 0:
                    // gameMode 5 checks the targets until the bonus is scheduled. Other modes
                    // clear the level with removeItem(0) once the board and the route effects are
                    // empty, which never happens in gameMode 6.
                    if (gameMode == 5) {
                        state = 0;
                        if (!bonusGiven) {
                            if (tryStartBonus()) {
                                bonusGiven = true;
                                state = 1;
                            }
                        }
                    } else {
                        state = 0;
                        if (fruits.size() != 0 || gameMode == 5 || gameMode == 6) {
                            state = 0;
                        } else if (effects.size() == 0) {
                            removeItem((byte) 0);
                            state = 1;
                        }
                    }
                    // The frame stops here once the level has ended.
                    if (state != 0 || checkLevelEnd()) {
                        return;
                    }
                    updateBonusState();
                    break;
                case 1:
                    if (checkLevelEnd()) {
                        return;
                    }
                    break;
                case 2:
                    if (checkLevelEnd()) {
                        return;
                    }

                    switch (GameConfig.gameState) {
                        case 0:
                            if (gameMode == 5 && GameForm.timeBoostSlot[1] * 1000 < maxTime / 2.0F && !isCompleted) {
                                if (!checkRemainingMoves()) {
                                    GameForm.changeState((byte) 8);
                                } else {
                                    isCompleted = true;
                                }
                            }
                            break;
                        case 2:
                            // When the time left drops below half of maxTime, checkRemainingMoves
                            // decides once: with too many clears missing, CollectForm switches to
                            // state 7; otherwise the check is marked done.
                            if (CollectForm.propCounts[1] * 1000 < maxTime / 2.0F && !isCompleted) {
                                if (!checkRemainingMoves()) {
                                    CollectForm.setState((byte) 7);
                                } else {
                                    isCompleted = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // While needsRefill is set, the bonus is tried every frame, and the time watch
                    // runs only until the bonus starts.
                    if (needsRefill && !tryStartBonus()) {
                        updateBonusState();
                    }

                    break;
                default:
                    break;
            }
            switch (GameConfig.gameState) {
                case 0:
                    // Under 15 s left the heartbeat loops and the urgency label flashes, and above
                    // that both stop. Example: 14 s give 14000 ms, which is under 15000.
                    if (GameForm.timeBoostSlot[1] * 1000 < 15000) {
                        if (!heartbeatPlaying) {
                            // Start the heartbeat sound, looping
                            SoundPlayer.play("yx_heart.ogg", true);
                            heartbeatPlaying = true;
                            System.out.println("run isUrgency in GameManager:play yx_heart.ogg");
                        }
                        if (!GameForm.urgencyLabel.isFlashing()) {
                            GameForm.urgencyLabel.setFlashing(true);
                        }
                    } else {
                        if (heartbeatPlaying) {
                            SoundPlayer.stop("yx_heart.ogg");
                            heartbeatPlaying = false;
                        }
                        if (GameForm.urgencyLabel.isFlashing()) {
                            GameForm.urgencyLabel.setFlashing(false);
                        }
                    }
                    break;
                case 2:
                    if (CollectForm.propCounts[1] * 1000 < 15000) {
                        if (!heartbeatPlaying) {
                            // Start the heartbeat sound, looping
                            SoundPlayer.play("yx_heart.ogg", true);
                            heartbeatPlaying = true;
                        }
                        if (!CollectForm.urgencyLabel.isFlashing()) {
                            CollectForm.urgencyLabel.setFlashing(true);
                        }
                    } else {
                        if (heartbeatPlaying) {
                            SoundPlayer.stop("yx_heart.ogg");
                            heartbeatPlaying = false;
                        }
                        if (CollectForm.urgencyLabel.isFlashing()) {
                            CollectForm.urgencyLabel.setFlashing(false);
                        }
                    }
                    break;
                default:
                    break;
            }

            for (int i = 0; i < fruits.size(); i++) {
                Tile tile = (Tile) fruits.elementAt(i);
                // frame accumulates only for state 2 tiles, and every other state resets it each
                // frame.
                if (tile.state != 2) {
                    tile.frame = 0;
                }
                switch (tile.state) {
                    case 0:
                        if (tile.sprite.scaleX != 1.0F || tile.sprite.scaleY != 1.0F) tile.sprite.setScale(1.0F, 1.0F);
                        break;
                    case 1:
                        // Matched tiles stay for 24 frames, then turn -1 for the removal below.
                        tile.stepCount++;
                        if (tile.stepCount >= 24) {
                            tile.setState((byte) -1);
                        }
                        break;
                    case 2:
                        // A state 2 tile goes back to state 0 after 120 frames, but only if its
                        // sprite is scaled.
                        tile.frame += 1;
                        if (tile.frame > 120 && (tile.sprite.scaleX != 1.0F || tile.sprite.scaleY != 1.0F)) {
                            tile.sprite.setScale(1.0F, 1.0F);
                            tile.frame = 0;
                            tile.setState((byte) 0);
                        }
                        break;
                    default:
                        break;
                }
            }
            for (int i = 0; i < effects.size() && i < bonusSprites.size(); i++) {
                int[] bonusFx = (int[]) bonusSprites.elementAt(i);

                // Each route effect lives for 30 frames.
                bonusFx[0]++;
                if (bonusFx[0] >= 30) {
                    effects.removeElementAt(i);
                    bonusSprites.removeElementAt(i);
                    i--;
                }
            }

            for (int i = 0; i < popups.size(); i++) {
                ComboEffect popup = (ComboEffect) popups.elementAt(i);
                // Combo popups live for 35 frames.
                popup.counter++;
                if (popup.counter >= 35) {
                    popups.removeElementAt(i);
                    i--;
                }
            }
            synchronized (fruits) {
                // Tiles in state -1 are removed while play is active or no ordinary tile is left.
                // Kinds 18 and 19 stay in the list.
                if (active || countFruits() == 0) {
                    for (int i = 0; i < fruits.size(); i++) {
                        Tile tile = (Tile) fruits.elementAt(i);
                        if (tile.state == -1) {
                            if (tile.kind != 19 && tile.kind != 18) {
                                fruits.removeElement(tile);
                                i--;
                            }
                        }
                    }
                }
            }
            if (active) {
                // An odd count means some tile has no partner, so every idle tile without an idle
                // partner of the same kind is removed.
                if (fruits.size() % 2 != 0 && fruits.size() > 0) {
                    Log.e("FruitLinkGame", "水果个数异常");
                    // Remove fruits that have no partner of the same kind
                    synchronized (fruits) {
                        boolean[] used = new boolean[fruits.size()];
                        // used marks each idle tile that has a later partner of the same kind, and
                        // that partner too. A tile already marked as a partner does not start a
                        // new search.
                        for (int i = 0; i < fruits.size(); i++) {
                            Tile f = (Tile) fruits.elementAt(i);
                            if (f.state != 0 && f.state != 2 || used[i]) {
                                continue;
                            }
                            for (int j = i + 1; j < fruits.size(); j++) {
                                Tile n = (Tile) fruits.elementAt(j);
                                if ((f.state != 0 && f.state != 2) || n.kind != f.kind || n.equals(f)) {
                                    continue;
                                }
                                used[i] = true;
                                used[j] = true;
                            }
                        }

                        // i walks used, which follows the old indexes, while ci follows the
                        // shrinking list. After a removal ci steps back, so the next element is
                        // read at the same index.
                        int ci = 0;
                        for (int i = 0; i < used.length && ci < fruits.size(); i++, ci++) {
                            if (!used[i]) {
                                Tile fi = (Tile) fruits.elementAt(ci);
                                if (fi.state != 0 && fi.state != 2) {
                                    continue;
                                }
                                fruits.removeElementAt(ci);
                                ci--;
                            }
                        }
                    }
                } else if (fruits.size() > 0 && fruits.size() % 2 == 0 && fruits.size() <= 10 && countActiveFruits() > 0) {
                    int k;
                    switch (GameConfig.gameState) {
                        case 0:
                            // In normal mode flags[2] raises the limit from 4 to 10 fruits.
                            // The default case gives 0, which can never pass because the list is
                            // known to be non-empty.
                            k = flags[2] ? 10 : 4;
                            break;
                        case 1:
                            k = 4;
                            break;
                        case 2:
                            k = 4;
                            break;
                        default:
                            k = 0;
                            break;
                    }
                    if (fruits.size() <= k && !hasMatchingPair()) {
                        synchronized (fruits) {
                            boolean[] used = new boolean[fruits.size()];
                            for (int i = 0; i < fruits.size(); i++) {
                                Tile f = (Tile) fruits.elementAt(i);
                                if (f.state != 0 && f.state != 2 || used[i]) {
                                    continue;
                                }
                                for (int j = i + 1; j < fruits.size(); j++) {
                                    Tile n = (Tile) fruits.elementAt(j);
                                    if ((f.state != 0 && f.state != 2) || n.kind != f.kind || n.equals(f)) {
                                        continue;
                                    }
                                    used[i] = true;
                                    used[j] = true;
                                }
                            }

                            int ci = 0;
                            for (int i = 0; i < used.length && ci < fruits.size(); i++, ci++) {
                                if (!used[i]) {
                                    Tile fi = (Tile) fruits.elementAt(ci);
                                    if (fi.state != 0 && fi.state != 2) {
                                        continue;
                                    }
                                    Log.e("FruitLinkGame", "水果不成对");
                                    fruits.removeElementAt(ci);
                                    ci--;
                                }
                            }
                        }
                    }
                }
            }

            // Finished tweens are removed only while the two lists have the same length.
            if (tweens.size() == tweenDone.size()) {
                for (int i = 0; i < tweens.size() && i < tweenDone.size(); i++) {
                    boolean[] cDat = (boolean[]) tweenDone.elementAt(i);
                    if (cDat[0]) {
                        tweens.removeElementAt(i);
                        tweenDone.removeElementAt(i);
                        i--;
                    }
                }
            }

            if (active) {
                lastCheckTime = SystemClock.elapsedRealtime();
            } else {
                // When play has been inactive for more than 3000 ms and bonusDone is set, that
                // phase is wound up: sprites snap to their cells, picks and chain reset, and the
                // timer manager restarts if it is stopped. active is set true in either case.
                long delay = SystemClock.elapsedRealtime() - lastCheckTime;
                if (delay > 3000L) {
                    if (bonusDone) {
                        for (int i = 0; i < fruits.size(); i++) {
                            Tile t = (Tile) fruits.elementAt(i);
                            if (t.state != 1 && t.state != 3 && t.state != -1) {
                                t.sprite.setPosition(t.startX, t.startY);
                            }
                        }

                        disableControls();
                        phase = 0;
                        for (int i = 0; i < fruitSlots.length; i++) {
                            if (fruitSlots[i] != null) {
                                fruitSlots[i].previousEffect = null;
                            }
                            fruitSlots[i] = null;
                        }
                        chainCount = -1;
                        bonusDone = false;
                        // The timer is restarted only if it is stopped.
                        if (TimerManager.stopped) {
                            TimerManager.start();
                        }
                    }
                    active = true;
                }
            }
        } catch (Exception ex) {
            Log.e("FruitLinkGame", "run rungame in GameManager");
        }
    }


    /**
     * While one tile is picked, a touch tries the touched tile as the second pick, with the same
     * matching, effects and scoring as handleTap; a failed link only clears the second pick and
     * keeps the first. With no pick pending, a touch traces a drag preview from activePiece to the
     * touched cell.
     */
    final void onTouch(short x, short y) {
        try {
            if (phase == 1) {
                int hitBlock = findBlockAt(x, y);

                if (hitBlock != -1) {
                    // don't re-select an already-marked tile
                    Tile candidate = (Tile) fruits.elementAt(hitBlock);

                    if (!candidate.equals(fruitSlots[phase - 1])) {
                        // A new second pick drops the drag preview.
                        pendingRemovals.removeAllElements();
                        fruitSlots[phase] = candidate;
                        fruitSlots[phase].previousEffect = new Node(null);
                        fruitSlots[phase].previousEffect.setAnimation(Animation.load("xuanzhongbg", 0));
                        fruitSlots[phase].previousEffect.setPosition(fruitSlots[phase].startX, fruitSlots[phase].startY);

                        phase++;
                        if (phase >= 2) {
                            // phase is set to 1 and becomes 0 only when the pair is accepted.
                            phase = 1;
                            if (!fruitSlots[0].equals(fruitSlots[1])) {
                                Tile tileA = fruitSlots[0];
                                Tile tileB = fruitSlots[1];
                                chainMultiplier = 10;

                                busy = false;

                                if (boardLocked) {
                                    boolean accept = false;

                                    if (tileA.kind == tileB.kind
                                            && (tileA.startX != tileB.startX || tileA.startY != tileB.startY)
                                            && tileA.kind != 19 && tileA.kind != 18 && tileA.kind != 20
                                            && tileA.state != 1 && tileA.state != -1 && tileA.state != 3
                                            && tileB.state != 1 && tileB.state != -1 && tileB.state != 3) {

                                        boolean reachable = tracePath(
                                                tileA.startX, tileA.startY, tileB.startX, tileB.startY, true, false);
                                        accept = reachable && active;
                                    }

                                    if (accept) {
                                        phase = 0;
                                        tileA.setState((byte) 1);
                                        tileB.setState((byte) 1);

                                        bonusTime = SystemClock.elapsedRealtime();

                                        // Tile kind effects
                                        switch (tileA.kind) {
                                            case 17:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 16:
                                                tileA.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                        CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                }
                                                break;
                                            case 18:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 19:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 20:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                        }

                                        // Bonus-kind effects
                                        switch (tileA.action) {
                                            case 0:
                                                tileA.selected = true;
                                                break;
                                            case 1:
                                                // Bonus kind 1 acts only with boosterFiveActive, and it
                                                // queues the same tile's coordinates twice, giving
                                                // two entries per tile.
                                                if (boosterFiveActive) {
                                                    tileA.selected = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (colorAllowed) {
                                                    tileA.selected = true;
                                                }
                                                break;
                                        }

                                        switch (tileB.action) {
                                            case 0:
                                                tileB.selected = true;
                                                break;
                                            case 1:
                                                if (boosterFiveActive) {
                                                    tileB.selected = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (colorAllowed) {
                                                    tileB.selected = true;
                                                }
                                                break;
                                        }

                                        // Collect mode: check/update target counters
                                        if (GameConfig.gameState == 2) {
                                            // Each targetKinds entry equal to the kind counts the
                                            // pair once, not once per tile, though an item spawns
                                            // at both tiles. If a kind appears twice in targetKinds,
                                            // each entry is counted.
                                            for (int m = 0; m < targetKinds.length; m++) {
                                                if (tileA.kind == targetKinds[m]) {
                                                    addItemAt((byte) m, tileA.startX, tileA.startY);
                                                    addItemAt((byte) m, tileB.startX, tileB.startY);
                                                    clearedCounts[m]++;
                                                    CollectForm.currentCounts[m].setProperty(
                                                            (byte) 1,
                                                            new Object[]{Integer.valueOf(clearedCounts[m])});

                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            if (clearedCounts[m] <= levelTargets[levelIndex][1]) {
                                                                CollectForm.propCounts[1]++;
                                                                if (CollectForm.propCounts[1] > CollectForm.maxCount) {
                                                                    CollectForm.propCounts[1] = CollectForm.maxCount;
                                                                }
                                                            }
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                        // Mode 0, level 5
                                        else if (GameConfig.gameState == 0 && gameMode == 5) {
                                            for (int m = 0; m < targetKinds.length; m++) {
                                                if (tileA.kind == targetKinds[m]) {
                                                    addItemAt((byte) m, tileA.startX, tileA.startY);
                                                    addItemAt((byte) m, tileB.startX, tileB.startY);

                                                    TweenHelper.fadeTo(new Node(null), 0.0F, 1.1F)
                                                            .setCallback(new ComboCountdownCallback(this, m));
                                                }
                                            }
                                        }

                                        SoundPlayer.play("yx_fruitboom.ogg", false);
                                        chainCount++;

                                        if (endTime != -1L) {
                                            chainGap = SystemClock.elapsedRealtime() - endTime;
                                            if (chainGap >= chainTimeout) {
                                                chainCount = 0;
                                            }
                                        }
                                        endTime = SystemClock.elapsedRealtime();

                                        if (chainCount > bestCombo) {
                                            bestCombo = chainCount;
                                        }

                                        int scoreInt = baseScore;

                                        if (chainCount > 0) {
                                            scoreInt += chainCount * chainMultiplier;

                                            if (chainCount > 0 && chainCount <= 1) {
                                                SoundPlayer.play("yx_chain.ogg", false);
                                            } else if (chainCount > 1 && chainCount <= 2) {
                                                SoundPlayer.play("yx_chain2.ogg", false);
                                            } else if (chainCount > 2 && SystemClock.elapsedRealtime() - lastChainSoundTime > 2000L) {
                                                SoundPlayer.play("yx_chain3.ogg", false);
                                                lastChainSoundTime = SystemClock.elapsedRealtime();
                                            }

                                            // Combo popups from touches are placed at 190 instead
                                            // of the 140 used by taps.
                                            popups.addElement(new ComboEffect((short) 190, chainCount));

                                            // The locked path rewards only chain 3, 6 and 8.
                                            switch (chainCount) {
                                                case 2:
                                                    break;
                                                case 3:
                                                    addItem((byte) 16);
                                                    break;
                                                case 4:
                                                    break;
                                                case 5:
                                                    break;
                                                case 6:
                                                    addItem((byte) 16);
                                                    break;
                                                case 7:
                                                    break;
                                                case 8: {
                                                    if (!bonusDone
                                                            && countActiveFruits() > 0
                                                            && active
                                                            && fruits.size() % 2 == 0) {
                                                        TweenHelper.fadeTo(new Node(null), 0.0F, 0.5F)
                                                                .setCallback(new ResetBoardCallback(this));
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        // Spawn score popups
                                        if (tileA.kind != 19 && tileA.kind != 18 && tileA.kind != 20) {
                                            addItemCountRect(
                                                    (byte) 1, scoreInt,
                                                    tileA.startX, tileA.startY, tileA.startX, tileA.startY - 50);
                                            addItemCountRect(
                                                    (byte) 1, scoreInt,
                                                    tileB.startX, tileB.startY, tileB.startX, tileB.startY - 50);
                                        }
                                    } else {
                                        if (fruitSlots[1].previousEffect != null) {
                                            fruitSlots[1].previousEffect = null;
                                        }
                                        fruitSlots[1] = null;
                                        phase = 1;
                                    }
                                } else {
                                    // Pairing with chain type tracking
                                    boolean accept = false;

                                    if (tileA.kind == tileB.kind
                                            && (tileA.startX != tileB.startX || tileA.startY != tileB.startY)
                                            && tileA.state != 1 && tileA.state != -1 && tileA.state != 3
                                            && tileB.state != 1 && tileB.state != -1 && tileB.state != 3) {

                                        boolean reachable = tracePath(
                                                tileA.startX, tileA.startY, tileB.startX, tileB.startY, true, false);
                                        accept = reachable && active;
                                    }

                                    if (accept) {
                                        phase = 0;
                                        tileA.setState((byte) 1);
                                        tileB.setState((byte) 1);

                                        // Track chain types — 3 consecutive matches of one kind trigger a bonus
                                        if (chainTypes[0] == 100) {
                                            chainTypes[0] = tileA.kind;
                                        } else if (chainTypes[1] == 100) {
                                            if (chainTypes[0] == tileA.kind) {
                                                chainTypes[1] = tileA.kind;
                                            } else {
                                                chainTypes[0] = tileA.kind;
                                                chainTypes[1] = 100;
                                            }
                                        } else if (chainTypes[2] == 100) {
                                            if (chainTypes[1] == tileA.kind) {
                                                if (!hasTypeTwentyOne()) {
                                                    addItem((byte) 21);
                                                    // Any running timer is cancelled before a new one is
                                                    // scheduled, so typeTwentyOneTimerId only ever holds the
                                                    // latest id; 0 means none is scheduled.
                                                    if (typeTwentyOneTimerId != 0) {
                                                        TimerManager.cancel(new short[]{typeTwentyOneTimerId});
                                                        typeTwentyOneTimerId = 0;
                                                    }
                                                    typeTwentyOneTimerId = TimerManager.schedule(
                                                            this, 1000, (byte) 3, 10);
                                                    chainTypes[0] = 100;
                                                    chainTypes[1] = 100;
                                                    chainTypes[2] = 100;
                                                }
                                            } else {
                                                chainTypes[0] = tileA.kind;
                                                chainTypes[1] = 100;
                                                chainTypes[2] = 100;
                                            }
                                        }

                                        bonusTime = SystemClock.elapsedRealtime();

                                        // Tile kind effects
                                        switch (tileA.kind) {
                                            case 17:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 16:
                                                tileA.selected = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                        GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                        CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                        break;
                                                }
                                                break;
                                            case 18:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 19:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 20:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                            case 21:
                                                tileA.selected = true;
                                                tileB.selected = true;
                                                break;
                                        }

                                        // Bonus-kind effects
                                        boolean color1 = false;
                                        boolean bomb2 = false;
                                        switch (tileA.action) {
                                            case 0:
                                                tileA.selected = true;
                                                color1 = true;
                                                bomb2 = true;
                                                break;
                                            case 1:
                                                if (boosterFiveActive) {
                                                    tileA.selected = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.startX, tileA.startY});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                tileA.selected = true;
                                                bomb2 = true;
                                                break;
                                        }

                                        boolean color2 = false;
                                        boolean bomb1 = false;
                                        switch (tileB.action) {
                                            case 0:
                                                tileB.selected = true;
                                                color2 = true;
                                                bomb1 = true;
                                                break;
                                            case 1:
                                                if (boosterFiveActive) {
                                                    tileB.selected = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.startX, tileB.startY});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                tileB.selected = true;
                                                bomb1 = true;
                                                break;
                                        }

                                        // Collect mode counting
                                        if (GameConfig.gameState == 2) {
                                            for (int m = 0; m < targetKinds.length; m++) {
                                                if (tileA.kind == targetKinds[m]) {
                                                    addItemAt((byte) m, tileA.startX, tileA.startY);
                                                    addItemAt((byte) m, tileB.startX, tileB.startY);
                                                    clearedCounts[m]++;
                                                    CollectForm.currentCounts[m].setProperty(
                                                            (byte) 1,
                                                            new Object[]{Integer.valueOf(clearedCounts[m])});

                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            if (clearedCounts[m] <= levelTargets[levelIndex][1]) {
                                                                CollectForm.propCounts[1]++;
                                                                if (CollectForm.propCounts[1] > CollectForm.maxCount) {
                                                                    CollectForm.propCounts[1] = CollectForm.maxCount;
                                                                }
                                                            }
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                        // Mode 0, level 5
                                        else if (GameConfig.gameState == 0 && gameMode == 5) {
                                            for (int m = 0; m < targetKinds.length; m++) {
                                                if (tileA.kind == targetKinds[m]) {
                                                    addItemAt((byte) m, tileA.startX, tileA.startY);
                                                    addItemAt((byte) m, tileB.startX, tileB.startY);

                                                    TweenHelper.fadeTo(new Node(null), 0.0F, 1.1F)
                                                            .setCallback(new BonusCountdownCallback(this, m));
                                                }
                                            }
                                        }

                                        SoundPlayer.play("yx_fruitboom.ogg", false);
                                        chainCount++;

                                        if (endTime != -1L) {
                                            chainGap = SystemClock.elapsedRealtime() - endTime;
                                            if (chainGap >= chainTimeout) {
                                                chainCount = 0;
                                            }
                                        }
                                        endTime = SystemClock.elapsedRealtime();

                                        if (chainCount > bestCombo) {
                                            bestCombo = chainCount;
                                        }

                                        // Per-tile scores depend on each tile's bonus kind
                                        int scoreA = baseScore;
                                        int scoreB = baseScore;

                                        if (chainCount > 0) {
                                            // bonus kind 0 → +5 per chain step, kind 2 → +20, otherwise +10
                                            if (color1) {
                                                scoreA += chainCount * 5;
                                            } else if (bomb2) {
                                                scoreA += chainCount * 20;
                                            } else {
                                                scoreA += chainCount * 10;
                                            }
                                            if (color2) {
                                                scoreB += chainCount * 5;
                                            } else if (bomb1) {
                                                scoreB += chainCount * 20;
                                            } else {
                                                scoreB += chainCount * 10;
                                            }

                                            if (chainCount > 0 && chainCount <= 1) {
                                                SoundPlayer.play("yx_chain.ogg", false);
                                            } else if (chainCount > 1 && chainCount <= 2) {
                                                SoundPlayer.play("yx_chain2.ogg", false);
                                            } else if (chainCount > 2 && SystemClock.elapsedRealtime() - lastChainSoundTime > 2000L) {
                                                SoundPlayer.play("yx_chain3.ogg", false);
                                                lastChainSoundTime = SystemClock.elapsedRealtime();
                                            }

                                            popups.addElement(new ComboEffect((short) 190, chainCount));

                                            switch (chainCount) {
                                                case 2:
                                                    if (bombAllowed) {
                                                        triggerCombo((byte) 0);
                                                    }
                                                    break;
                                                case 3:
                                                    addItem((byte) 16);
                                                    break;
                                                case 4:
                                                    if (colorAllowed) {
                                                        triggerCombo((byte) 2);
                                                    }
                                                    break;
                                                case 5:
                                                    break;
                                                case 6:
                                                    addItem((byte) 16);
                                                    break;
                                                case 7:
                                                    break;
                                                case 8: {
                                                    if (!bonusDone
                                                            && countActiveFruits() > 0
                                                            && active
                                                            && fruits.size() % 2 == 0) {
                                                        TweenHelper.fadeTo(new Node(null), 0.0F, 1.0F)
                                                                .setCallback(new ClearBoardCallback(this));
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        // Score popups per tile
                                        if (tileA.kind != 19 && tileA.kind != 18 && tileA.kind != 20) {
                                            addItemCountRect(
                                                    (byte) 1, scoreA,
                                                    tileA.startX, tileA.startY, tileA.startX, tileA.startY - 50);
                                            addItemCountRect(
                                                    (byte) 1, scoreB,
                                                    tileB.startX, tileB.startY, tileB.startX, tileB.startY - 50);
                                        }
                                    } else {
                                        if (fruitSlots[1].previousEffect != null) {
                                            fruitSlots[1].previousEffect = null;
                                        }
                                        fruitSlots[1] = null;
                                        phase = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Drag: trace a path from the active piece to the cell under the touch point
            else {
                int w = 7;
                int h = 10;
                float fx = x;
                float fy = y;

                short[] cell = new short[2];
                for (int k = 0; k < cell.length; k++) {
                    cell[k] = -1;
                }

                // Rounding to the nearest cell: x 100 gives (100 - 20.5) / 63 = 1.26, which is
                // column 1. The cast cuts toward zero, so any x above -42.5 and below 83.5 lands
                // in column 0.
                int col = (int) ((fx - 52.0F + 31.5F) / 63.0F);
                int row = (int) ((fy - 153.0F + 31.0F) / 62.0F);

                if (col >= 0 && col < w && row >= 0 && row < h) {
                    cell[0] = columnPositions[col];
                    cell[1] = rowPositions[row];
                }

                if (cell[0] != -1 && cell[1] != -1) {
                    dragCell[0] = cell[0];
                    dragCell[1] = cell[1];

                    // Only a move into a new cell traces again, and only while a drag origin is
                    // set.
                    if (activePiece != null
                            && (dragCell[0] != lastDragCell[0]
                            || dragCell[1] != lastDragCell[1])) {
                        tracePath(activePiece.startX, activePiece.startY,
                                dragCell[0], dragCell[1], false, true);
                        lastDragCell[0] = dragCell[0];
                        lastDragCell[1] = dragCell[1];
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("FruitLinkGame", "exception move in GameManager");
        }
    }

	
	/**
	 * True when any two same-kind tiles, neither in state 1, 3 or -1, can be linked. It uses the
	 * walks that lay no markers: checkReachable and canReach for straight runs, probeColumnBlock
	 * and probeLine for detours. update calls it before pruning unpaired tiles on a small board.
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
				if (tileB.state == 3 || tileB.state == -1)
					continue;
				
				short ax = tileA.startX;
				short ay = tileA.startY;
				short bx = tileB.startX;
				short by = tileB.startY;
				boolean reachable = false;
				
				// Same column: adjacent cells link, then a straight run, then any outer column
				// links outright because the route goes outside the board, then a detour through a
				// free column to the left and after that to the right.
				if (ax == bx) {
					if ((ay + 62 != by) && (ay - 62 != by)) {
						if (checkReachable(ax, ay, by, 1, false, false)) {
							reachable = true;
						} else {
							if (ax == columnPositions[0] || ax == columnPositions[6]) {
								canMatch = true;
							} else {
								// detour through a column on the left
								short midX = probeColumnBlock(ax, bx, ay, by, 1, true, false);
								boolean leftOk = false;
								if (midX != ax && (midX == columnPositions[0]
										|| checkReachable(midX, ay, by, 2, false, false))) {
									short edgeX = probeColumnBlock(midX, bx, by, by, 2, false, false);
									leftOk = edgeX + 63 == ax;
								}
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
							reachable = canMatch;
						}
					} else {
						reachable = true;
					}
				} else if (ay == by) {
					// Same row: the same steps with rows, where the top and bottom rows link
					// outright.
					if ((ax + 63 != bx) && (ax - 63 != bx)) {
						if (canReach(ax, bx, ay, 1, false, false)) {
							reachable = true;
						} else {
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
					// Linked through the corner at (ax, by): along column ax to row by, then along
					// row by to bx.
					reachable = true;
				} else if (canReach(ax, bx, ay, 2, false, false) && checkReachable(
						bx, ay, by, 1, true, false)) {
					// Linked through the other corner, at (bx, ay).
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
					// Two-corner route through a free column, the left side first unless the tile
					// is already on column 0.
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
						// Last, a two-corner route through a free row, the side above first.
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
				
				if (reachable) {
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * Starts the redeal phase. It locks the board, starts a 100 ms countdown of timeBase / 100
	 * ticks and a 20000 ms chain window, shows the start banner, pauses the running events and
	 * chooses two different kinds, then gathers every movable sprite at the board centre. After
	 * that, the eligible tiles are redealt in pairs of those two kinds and sent back, and the
	 * fallback path schedules changeFruitTimerId to end the phase after timeBase ms.
	 */
	public final void startLevel() {
		synchronized (fruits) {
			// Example: timeBase 5000 gives counter 50, and each firing of the 100 ms timer lowers
			// it by one.
			counter = timeLeft = timeBase / 100;
			
			if (countdownTimerId != 0) {
				TimerManager.cancel(new short[] { (short) countdownTimerId });
				countdownTimerId = 0;
			}
			countdownTimerId = TimerManager.schedule(this, 100, (byte) 2, 0);
			chainTimeout = 20000;
			boardLocked = true;
			
			GameForm.extraNode = new Node(null);
			GameForm.extraNode.setAnimation(Animation.load("start", 1));
			GameForm.extraNode.setPosition(240 - GameForm.extraNode.width / 2, 400f);
			GameForm.extraNode.setScale(0.1f, 0.1f);
			
			Tween startTween = Tween.to(GameForm.extraNode, 1, 0.5f).ease(aurelienribon.tweenengine.equations.Back.OUT)
					.target(1f, 1f).start(Engine.tweenManager);

			startTween.setCallback(new ShowEffectCallback(this));
			
			// The timer manager is stopped before the power-up, time-boost and gameMode-5/6 bonus
			// events are paused. It is restarted in this method only on the path where every tween
			// fails twice.
			TimerManager.stop();
			for (int f = 0; f < GameForm.powerUpSlots.length; f++) {
				if (GameForm.powerUpSlots[f][1] == 1) {
					TimerManager.pauseEvent(GameForm.powerUpSlots[f][0]);
				}
			}
			TimerManager.pauseEvent(GameForm.timeBoostSlot[0]);
			if (gameMode == 5 && spawnTimerId != 0) {
				TimerManager.pauseEvent(spawnTimerId);
			}
			if (gameMode == 5 && stepTimerId != 0) {
				TimerManager.pauseEvent(stepTimerId);
			}
			if (gameMode == 6 && spawnTimerId != 0) {
				TimerManager.pauseEvent(spawnTimerId);
			}
			if (gameMode == 6 && stepTimerId != 0) {
				TimerManager.pauseEvent(stepTimerId);
			}
			if (hintTimerId != 0) {
				TimerManager.pauseEvent(hintTimerId);
			}
			// Play stops with active false and bonusDone true. update's inactivity check restores
			// play after more than 3000 ms in this state.
			active = false;
			bonusDone = true;
			
			
			// activeKinds must be non-empty, or nextInt throws. It must also hold at least two
			// distinct values, or this loop never ends.
			int ridx = random.nextInt(activeKinds.length);
			firstType = activeKinds[ridx];
			do {
				ridx = random.nextInt(activeKinds.length);
				secondType = activeKinds[ridx];			
			} while (secondType == firstType);
				
			phase = 0;
			for (int f = 0; f < fruitSlots.length; f++) {
				fruitSlots[f] = null;
			}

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
			for (int f = 0; f < fruits.size(); f++) {
				Tile tile = (Tile) fruits.elementAt(f);
				if (tile.state == 1 || tile.state == 3
						|| tile.state == -1) {
					continue;
				}
				if (tile.sprite == null)
					continue;
				// Glow and hint flags from the countdowns are cleared on every tile that moves.
				if (tile.showGlow) {
					tile.showGlow = false;
				}
				if (tile.showHint) {
					tile.showHint = false;
				}
				fruitCount++;
			}
			movedCount = 0;
			
			
			// The sound loops.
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
					tile.homeX = tile.startX;
					tile.homeY = tile.startY;
					tile.previousEffect = null;
					
					Tween moveTween;
					final boolean[] callbackFired = new boolean[1]; // Track if callback was already fired
					try {
						moveTween = TweenHelper.moveTo(tile.sprite,
								columnPositions[3], rowPositions[5],
								0.5f).setCallback(new ChangeFruitToSameCallback(this, callbackFired));
					} catch (Exception e) {
						// Without a tween this catch does the arrival work itself: for the last
						// tile it redeals the kinds and sends the sprites back.
						Log.e("FruitLink", "run changeFruitToSsame 1");
						moveTween = null;
						// Since the tween failed and callback won't fire, take over its responsibilities
						callbackFired[0] = true; // Mark as processed
						movedCount++;
						if (movedCount == fruitCount) {
							int freeCount = 0;
							
							for (int k = 0; k < fruits
									.size(); k++) {
								Tile other = (Tile) fruits
										.elementAt(k);
								// The same eligibility as in the other shuffle: idle, not kind 16
								// or 21, and not a target.
								if (other.kind != 0x10
										&& other.kind != 21
										&& other.state == 0
										&& !isBlockedKind(other.kind)) {
									freeCount++;
								}
							}
							if (freeCount % 2 == 0) { 
								byte[] kinds = new byte[freeCount];
								// Pairs are mirrored from both ends as in reset, each one drawn
								// with pickFruitWeighted.
								for (int k = 0; k < freeCount / 2; k++) {
									byte kind = pickFruitWeighted(); 


									kinds[k] = kind; 
									kinds[freeCount - 1 - k] = kind; 
								}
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
								for (int used = 0, k = 0; k < fruits
										.size() && used < freeCount; k++) {
									Tile other = (Tile) fruits
											.elementAt(k);
									if (other.kind != 0x10
											&& other.kind != 21
											&& other.state == 0
											&& !isBlockedKind(other.kind)) {
										other.setKind(kinds[used]);
										used++;
									}
								}
							}
							movedCount = 0; // Reset movedCount for retry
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
										backTween = TweenHelper.moveTo(other.sprite, other.startX,
														other.startY, 0.5f)
												.setCallback(new SameFruitChangeFinishCallback(this, callbackFired2));
									} catch (Exception e2) {
										backTween = null;
										// Since the tween failed and callback won't fire, take over its responsibilities
										callbackFired2[0] = true; // Mark as processed
										movedCount++;
										// On the last failed move back, the sprites snap to their
										// cells, controls are re-enabled, and changeFruitTimerId
										// is scheduled for timeBase ms to end the phase.
										if (movedCount == fruitCount) {
											for (int m = 0; m < fruits
													.size(); m++) {
												Tile placed = (Tile) fruits
														.elementAt(m);
												if (placed.state == 0 || placed.state == 2) {
													placed.sprite
															.setPosition(placed.startX,
																	placed.startY);
												}
											}
											clearBoard();
											if (changeFruitTimerId != 0) {
												TimerManager
														.cancel(new short[] { changeFruitTimerId });
												changeFruitTimerId = 0;
											}
											changeFruitTimerId = TimerManager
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
											TimerManager.start();
										}
									}
									tweens.addElement(backTween);
									callbackFired2[0] = backTween == null; // a move that never started is done
									tweenDone.addElement(callbackFired2);
								}
							}
						} else {
							// With an odd eligible count nothing is redealt; the picks are cleared
							// and play resumes.
							phase = 0;
							for (int k = 0; k < fruitSlots.length; k++) {
								fruitSlots[k] = null;
							}
							active = true;
						}
					}
					tweens.addElement(moveTween);
					callbackFired[0] = moveTween == null; // a move that never started is done
					tweenDone.addElement(callbackFired);
				}
			} else {
				phase = 0;
				for (int f = 0; f < fruitSlots.length; f++) {
					fruitSlots[f] = null;
				}
				active = true;
			}
		}
	}



	/**
	 * Does nothing when hasTypeTwentyOne reports true. Otherwise it adds item 21, reschedules the
	 * type-3 timer and resets the first three chain entries, so chainTypes must have at least 3
	 * slots.
	 */
	public final void restart() {


		if (hasTypeTwentyOne()) {
			return;
		}
		addItem((byte) 21);

		if (typeTwentyOneTimerId != 0) {
			TimerManager.cancel(new short[] { typeTwentyOneTimerId });
			typeTwentyOneTimerId = 0;
		}
		// The countdown starts from a fresh 1000 ms timer, the same as after a run of three
		// matches.
		typeTwentyOneTimerId = TimerManager.schedule(this, 1000, (byte) 3, 10);
		chainTypes[0] = 100;
		chainTypes[1] = 100;
		chainTypes[2] = 100;
	}
}
