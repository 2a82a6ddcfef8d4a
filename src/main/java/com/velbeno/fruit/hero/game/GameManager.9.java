package com.velbeno.fruit.hero.game;

import android.os.SystemClock;
import android.util.Log;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.Vector;

/**
 * Holds the shared board and match state, plus the touch handler that pairs tiles and traces
 * drags. It implements TimerCallback so it can pass itself to TimerManager2.schedule. Most fields
 * are static; chainTimeout, bonusTime2 and chainTypes belong to the instance.
 */
public final class GameManager implements TimerCallback {
    public static byte[] frameData;
    public static volatile Vector fruits = new Vector();

    public static int level2;

    static byte[][] blockTypes;
    public static short[] columnPositions;
    public static short[] rowPositions;
    public static Vector popups;
    public static int[] clearedCounts;
    public static int levelIndex;
    public static boolean enabled = true;

    public static boolean busy;
    public static boolean active;
    public static boolean boardLocked;
    public static int baseScore;

    /**
     * In phase 1 the next tap is paired with slot 0; any other value routes touches to drag
     * tracing.
     */
    static byte phase;
    // Selected tiles; slot 0 holds the first pick
    public static Tile[] fruitSlots;

    public static long lastActionTime;
    public static long actionInterval;

    public static short[] lastDragCell;
    public static short[] dragCell;
    public static Tile activePiece;

    /**
     * Time of the last accepted match, in elapsedRealtime. -1 skips the chain gap test.
     */
    private static long endTime;
    private static long chainGap;
    static byte chainCount;

    public static long idleTime;
    /**
     * In milliseconds. A gap between matches at or above this value resets chainCount.
     */
    public long chainTimeout;

    public static GameManager instance;

    public static Vector pendingRemovals;

    static boolean bonusDone;
    public long bonusTime2;

    /**
     * Id of the timer from TimerManager2.schedule; 0 means none is scheduled.
     */
    public static short bonusFruitType;
    public static long bonusTime;
    public static byte bestCombo;
    public static int chainMultiplier;

    public static boolean bombAllowed;
    public static boolean colorAllowed;
    public static boolean hasFlag2;

    public static int levelTargets[][];

    /**
     * The value 100 marks an empty slot.
     */
    public int[] chainTypes;

    public static int boardLayout[][];

    public static final int[] columnOffsets;


    /**
     * In phase 1 a tap becomes the second pick and is tested against slot 0. In any other phase
     * the touch traces a path from activePiece to the cell under it.
     */
    final void onTouch(short x, short y) {
        try {
            if (phase == 1) {
                // -1 means no tile was hit; any other value indexes fruits.
                int hitBlock = findBlockAt(x, y);

                if (hitBlock != -1) {
                    // don't re-select an already-marked tile
                    Tile candidate = (Tile) fruits.elementAt(hitBlock);

                    // This branch runs only in phase 1, so the comparison is always against slot 0
                    // and the new pick always goes into slot 1. This method never writes slot 0.
                    if (!candidate.equals(fruitSlots[phase - 1])) {
                        // Every new pick clears pendingRemovals.
                        pendingRemovals.removeAllElements();
                        fruitSlots[phase] = candidate;
                        fruitSlots[phase].previousEffect = new com.garrilio.lib.ui.Node(null);
                        fruitSlots[phase].previousEffect.a(com.garrilio.lib.ui.Animation.load("xuanzhongbg", 0));
                        fruitSlots[phase].previousEffect.c(fruitSlots[phase].x, fruitSlots[phase].y);

                        // phase reaches 2 at once and is set back to 1, so every second pick goes
                        // straight to the pair test below.
                        phase++;
                        if (phase >= 2) {
                            phase = 1;
                            if (!fruitSlots[0].equals(fruitSlots[1])) {
                                Tile tileA = fruitSlots[0];
                                Tile tileB = fruitSlots[1];
                                // chainMultiplier is reset to 10 for every pair, and only the
                                // locked-board score reads it.
                                chainMultiplier = 10;

                                busy = false;

                                // The two branches differ in which kinds may match, in chain-type
                                // tracking, in per-tile scoring and in the combo rewards at steps
                                // 2 and 4.
                                if (boardLocked) {
                                    boolean accept = false;

                                    // A pair needs the same kind, two different positions, and
                                    // neither tile in status 1, -1 or 3. On a locked board the
                                    // kind must also not be 18, 19 or 20. After that, tracePath
                                    // must succeed and active must be set.
                                    if (tileA.kind == tileB.kind
                                            && (tileA.x != tileB.x || tileA.y != tileB.y)
                                            && tileA.kind != 19 && tileA.kind != 18 && tileA.kind != 20
                                            && tileA.status != 1 && tileA.status != -1 && tileA.status != 3
                                            && tileB.status != 1 && tileB.status != -1 && tileB.status != 3) {

                                        // tracePath is called with (true, false) for the pair test
                                        // and with (false, true) when dragging.
                                        boolean reachable = tracePath(
                                                tileA.x, tileA.y, tileB.x, tileB.y, true, false);
                                        accept = reachable && active;
                                    }

                                    // phase 0 sends later touches to the drag branch. After a
                                    // match, nothing in this method sets phase back to 1.
                                    if (accept) {
                                        phase = 0;
                                        tileA.setState((byte) 1);
                                        tileB.setState((byte) 1);

                                        // Stamped on every accepted match.
                                        bonusTime = SystemClock.elapsedRealtime();

                                        // Fruit kind effects
                                        switch (tileA.kind) {
                                            case 17:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 16:
                                                tileA.triggered = true;
                                                // Kind 16 marks only tileA as triggered but queues
                                                // both tiles' coordinates on the list for game state
                                                // 0, 1 or 2. Any other state queues nothing.
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                        GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                        CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                }
                                                break;
                                            case 18:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 19:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 20:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                        }

                                        // Bonus-kind effects
                                        switch (tileA.bonusKind) {
                                            case 0:
                                                tileA.triggered = true;
                                                break;
                                            case 1:
                                                // Bonus kind 1 acts only with hasFlag2, and it
                                                // queues the same tile's coordinates twice, giving
                                                // two entries per tile.
                                                if (hasFlag2) {
                                                    tileA.triggered = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                // In the locked branch, bonus kind 2 triggers only
                                                // when colorAllowed is set.
                                                if (colorAllowed) {
                                                    tileA.triggered = true;
                                                }
                                                break;
                                        }

                                        switch (tileB.bonusKind) {
                                            case 0:
                                                tileB.triggered = true;
                                                break;
                                            case 1:
                                                if (hasFlag2) {
                                                    tileB.triggered = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (colorAllowed) {
                                                    tileB.triggered = true;
                                                }
                                                break;
                                        }

                                        // Collect mode: check/update target counters
                                        if (GameConfig.gameState == 2) {
                                            // Each frameData entry equal to the kind counts the
                                            // pair once, not once per tile, though an item spawns
                                            // at both tiles. If a kind appears twice in frameData,
                                            // each entry is counted.
                                            for (int m = 0; m < frameData.length; m++) {
                                                if (tileA.kind == frameData[m]) {
                                                    addItemAt((byte) m, tileA.x, tileA.y);
                                                    addItemAt((byte) m, tileB.x, tileB.y);
                                                    clearedCounts[m]++;
                                                    CollectForm.currentCounts[m].setValue(
                                                            (byte) 1,
                                                            new Object[]{Integer.valueOf(clearedCounts[m])});

                                                    switch (GameConfig.gameState) {
                                                        case 2:
                                                            // Props are granted only while the count is within
                                                            // column 1 of the level's row, which is the same
                                                            // threshold for every m, and they are capped at
                                                            // CollectForm.maxCount. With a target of 5, the
                                                            // first five pairs each add one prop and later pairs
                                                            // add none.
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
                                        else if (GameConfig.gameState == 0 && level2 == 5) {
                                            for (int m = 0; m < frameData.length; m++) {
                                                if (tileA.kind == frameData[m]) {
                                                    addItemAt((byte) m, tileA.x, tileA.y);
                                                    addItemAt((byte) m, tileB.x, tileB.y);

                                                    com.garrilio.lib.tween.TweenHelper.fadeTo(new com.garrilio.lib.ui.Node(null), 0.0F, 1.1F)
                                                            .setCallback(new ComboCountdownCallback(this, m));
                                                }
                                            }
                                        }

                                        com.garrilio.lib.audio.SoundPlayer.play("yx_fruitboom.ogg", false);
                                        // chainCount is a byte, so past 127 it wraps to a negative
                                        // value and the chainCount > 0 block below is skipped.
                                        chainCount++;

                                        // chainCount is raised before this check, so a match after
                                        // a gap of at least chainTimeout lands on 0, not 1. It
                                        // then scores no chain bonus and shows no popup, and only
                                        // the next quick match counts as 1. For example, with
                                        // chainCount 2, a match 1000 ms after the last one gives 3
                                        // if chainTimeout is above 1000 and 0 otherwise. While
                                        // endTime is -1 the gap test is skipped.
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

                                        // For example, chainCount 3 with chainMultiplier 10 gives
                                        // baseScore + 30, and this one score is used for both
                                        // tiles.
                                        int scoreInt = baseScore;

                                        if (chainCount > 0) {
                                            scoreInt += chainCount * chainMultiplier;

                                            if (chainCount > 0 && chainCount <= 1) {
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain.ogg", false);
                                            } else if (chainCount > 1 && chainCount <= 2) {
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain2.ogg", false);
                                            } else if (chainCount > 2 && SystemClock.elapsedRealtime() - bonusTime2 > 2000L) {
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain3.ogg", false);
                                                bonusTime2 = SystemClock.elapsedRealtime();
                                            }

                                            popups.addElement(new ComboPopup((short) 190, chainCount));

                                            // Chain steps 3 and 6 add item 16, and step 8 may
                                            // start a countdown. Other steps, and any step past 8,
                                            // give nothing here.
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
                                                    // The countdown starts only if it is not yet done,
                                                    // at least one active fruit remains, active is set
                                                    // and the fruit count is even.
                                                    if (!bonusDone
                                                            && countActiveFruits() > 0
                                                            && active
                                                            && fruits.size() % 2 == 0) {
                                                        com.garrilio.lib.tween.TweenHelper.fadeTo(new com.garrilio.lib.ui.Node(null), 0.0F, 0.5F)
                                                                .setCallback(new BonusCountdownCallback(this));
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        // Spawn score popups
                                        if (tileA.kind != 19 && tileA.kind != 18 && tileA.kind != 20) {
                                            addItemCountRect(
                                                    (byte) 1, scoreInt,
                                                    tileA.x, tileA.y, tileA.x, tileA.y - 50);
                                            addItemCountRect(
                                                    (byte) 1, scoreInt,
                                                    tileB.x, tileB.y, tileB.x, tileB.y - 50);
                                        }
                                    } else {
                                        // A rejection drops only the second pick and its
                                        // highlight. Slot 0 and phase 1 remain, so the next tap is
                                        // tested against the same first tile.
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
                                            && (tileA.x != tileB.x || tileA.y != tileB.y)
                                            && tileA.status != 1 && tileA.status != -1 && tileA.status != 3
                                            && tileB.status != 1 && tileB.status != -1 && tileB.status != 3) {

                                        boolean reachable = tracePath(
                                                tileA.x, tileA.y, tileB.x, tileB.y, true, false);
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
                                                if (!hasSpecialFruit2()) {
                                                    addItem((byte) 21);
                                                    // Any running timer is cancelled before a new one is
                                                    // scheduled, so bonusFruitType only ever holds the
                                                    // latest id; 0 means none is scheduled.
                                                    if (bonusFruitType != 0) {
                                                        TimerManager2.cancel(new short[]{bonusFruitType});
                                                        bonusFruitType = 0;
                                                    }
                                                    bonusFruitType = TimerManager2.schedule(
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

                                        // Fruit kind effects
                                        switch (tileA.kind) {
                                            case 17:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 16:
                                                tileA.triggered = true;
                                                switch (GameConfig.gameState) {
                                                    case 0:
                                                        GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                        GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                    case 1:
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                        SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                    case 2:
                                                        CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                        CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                        break;
                                                }
                                                break;
                                            case 18:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 19:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 20:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                            case 21:
                                                tileA.triggered = true;
                                                tileB.triggered = true;
                                                break;
                                        }

                                        // Bonus-kind effects
                                        boolean color1 = false;
                                        boolean bomb2 = false;
                                        // Bonus kind 0 sets both color1 and bomb2, while kind 2
                                        // sets only bomb2. Unlike the locked-board branch, kind 2
                                        // triggers here without checking colorAllowed.
                                        switch (tileA.bonusKind) {
                                            case 0:
                                                tileA.triggered = true;
                                                color1 = true;
                                                bomb2 = true;
                                                break;
                                            case 1:
                                                if (hasFlag2) {
                                                    tileA.triggered = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                            GameForm.pendingCoords.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                            CollectForm.pendingCells.addElement(new short[]{tileA.x, tileA.y});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                tileA.triggered = true;
                                                bomb2 = true;
                                                break;
                                        }

                                        boolean color2 = false;
                                        boolean bomb1 = false;
                                        switch (tileB.bonusKind) {
                                            case 0:
                                                tileB.triggered = true;
                                                color2 = true;
                                                bomb1 = true;
                                                break;
                                            case 1:
                                                if (hasFlag2) {
                                                    tileB.triggered = true;
                                                    switch (GameConfig.gameState) {
                                                        case 0:
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                            GameForm.pendingCoords.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                        case 1:
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                            SurvivalForm.pendingPairs.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                        case 2:
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                            CollectForm.pendingCells.addElement(new short[]{tileB.x, tileB.y});
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                tileB.triggered = true;
                                                bomb1 = true;
                                                break;
                                        }

                                        // Collect mode counting
                                        if (GameConfig.gameState == 2) {
                                            for (int m = 0; m < frameData.length; m++) {
                                                if (tileA.kind == frameData[m]) {
                                                    addItemAt((byte) m, tileA.x, tileA.y);
                                                    addItemAt((byte) m, tileB.x, tileB.y);
                                                    clearedCounts[m]++;
                                                    CollectForm.currentCounts[m].setValue(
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
                                        else if (GameConfig.gameState == 0 && level2 == 5) {
                                            for (int m = 0; m < frameData.length; m++) {
                                                if (tileA.kind == frameData[m]) {
                                                    addItemAt((byte) m, tileA.x, tileA.y);
                                                    addItemAt((byte) m, tileB.x, tileB.y);

                                                    com.garrilio.lib.tween.TweenHelper.fadeTo(new com.garrilio.lib.ui.Node(null), 0.0F, 1.1F)
                                                            .setCallback(new ResetBoardCallback(this, m));
                                                }
                                            }
                                        }

                                        com.garrilio.lib.audio.SoundPlayer.play("yx_fruitboom.ogg", false);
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
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain.ogg", false);
                                            } else if (chainCount > 1 && chainCount <= 2) {
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain2.ogg", false);
                                            } else if (chainCount > 2 && SystemClock.elapsedRealtime() - bonusTime2 > 2000L) {
                                                com.garrilio.lib.audio.SoundPlayer.play("yx_chain3.ogg", false);
                                                bonusTime2 = SystemClock.elapsedRealtime();
                                            }

                                            popups.addElement(new ComboPopup((short) 190, chainCount));

                                            // Unlike the locked branch, steps 2 and 4 also trigger
                                            // combos here, gated by bombAllowed and colorAllowed.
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
                                                        com.garrilio.lib.tween.TweenHelper.fadeTo(new com.garrilio.lib.ui.Node(null), 0.0F, 1.0F)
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
                                                    tileA.x, tileA.y, tileA.x, tileA.y - 50);
                                            addItemCountRect(
                                                    (byte) 1, scoreB,
                                                    tileB.x, tileB.y, tileB.x, tileB.y - 50);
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

                // -1 marks a touch outside the grid. In that case dragCell is left unchanged and
                // nothing is traced.
                short[] cell = new short[2];
                for (int k = 0; k < cell.length; k++) {
                    cell[k] = -1;
                }

                // The grid is 7 columns by 10 rows. Columns are 63 px apart with the first centre
                // at x 52, and adding half a pitch makes truncation pick the nearest centre. For
                // example, x 83 gives 62.5 / 63, which is column 0, and x 84 gives 63.5 / 63,
                // which is column 1. Because the cast truncates toward zero, results between -1
                // and 0 also map to column 0.
                int col = (int) ((fx - 52.0F + 31.5F) / 63.0F);
                // Rows are 62 px apart with the first centre at y 153. For example, y 183 gives 61
                // / 62, which is row 0, and y 184 gives 62 / 62, which is row 1.
                int row = (int) ((fy - 153.0F + 31.0F) / 62.0F);

                if (col >= 0 && col < w && row >= 0 && row < h) {
                    cell[0] = columnPositions[col];
                    cell[1] = rowPositions[row];
                }

                if (cell[0] != -1 && cell[1] != -1) {
                    dragCell[0] = cell[0];
                    dragCell[1] = cell[1];

                    // A trace runs only when the cell under the touch changes, so holding still
                    // over one cell does not retrace. With no active piece, dragCell still follows
                    // the touch but lastDragCell does not.
                    if (activePiece != null
                            && (dragCell[0] != lastDragCell[0]
                            || dragCell[1] != lastDragCell[1])) {
                        tracePath(activePiece.x, activePiece.y,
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

}
