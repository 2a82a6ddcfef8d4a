package com.velbeno.fruit.hero.game;

import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Timeline;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Holds the state of one round and receives every timer it schedules through onFire. Most fields
 * are static, so all instances share them.
 */
public final class GameManager implements TimerCallback {
    public static short[] columnPositions;
    public static boolean boardLocked;
    public static short[] rowPositions;
    public static int ticks;
    public static volatile Vector fruits = new Vector<>(); // 水果数组
    public static Vector activeSprites = new Vector<>();
    public static Vector effects = new Vector<>();
    public static Vector effects2 = new Vector<>();
    public static Vector flyingSprites = new Vector<>();
    public static Vector bonusSprites = new Vector<>();
    protected static int[][] boardLayouts;
    static byte[][] blockTypes;
    public static byte level;
    static Random random;
    public static int level2;
    public static Tile[] fruitSlots;
    static byte phase;
    public static Vector popups;
    static byte fillType;
    public static int baseScore;
    public static long elapsedTime;
    public static final int[] bonusScores;
    public static byte comboStep;
    static short bonusItemB;
    static short bonusFruit;
    static byte chainCount;
    public static byte bestCombo;
    private static long chainGap;
    private static long endTime;
    public static short timeoutIdMain;
    static boolean timerRunning;
    static byte lastLevel;
    public static long startTime;
    public static long pauseStart;
    public static long totalPause;
    public static boolean isOver;
    public static boolean isPaused;
    static boolean[] flags;
    public static Vector effectSprites;
    public static boolean heartbeatPlaying;
    static byte[][] levelPatternsC;
    public static int[] currentLevelConfig;
    public static int[] clearedCounts;
    static Vector bubbles;
    static short moveId;
    public static int[][] boardLayout;
    public static long lastActionTime;
    public static byte modeIndex;
    public static Vector explosions;
    public static boolean bonusGiven;
    public static boolean isCompleted;
    public static short bonusValue;
    static boolean bonusDone;
    public static int timeBase;
    public static int counter;
    public static int bombItem;
    public static boolean active;
    static short extraItem;
    static int tapCount;
    public static long bonusTime;
    public static Vector animations;
    public static Vector pendingRemovals;
    static Vector overlaySprites;
    public static boolean hasTimeBonus;
    public static boolean hasSlowBonus;
    public static boolean hasHeartbeat2;
    public static boolean hasFlag2;
    public static boolean bombAllowed;
    public static boolean hasBombUsed;
    public static short timeoutIdF;
    public static short bonusFruitType;
    public static int comboTimer;
    public static int frameACounter;
    public static boolean isAllowed;
    public static int chainMultiplier;
    public static ArrayList drawables;
    public static int levelCounter;
    public int dropCounter;
    public long chainTimeout;
    boolean isTimedMode;
    boolean hasTimer;
    byte timerMode;
    boolean isRunning;
    Node ribbon;
    int feverCount;
    public long bonusTime2;
    public long lastCheckTime;
    public int[] chainTypes;
    short lastKind;

    /**
     * Puts the round back to its starting state: item effects, flags, sprite lists, timers, and,
     * in game state 0, a newly dealt board. It must run before draw or onFire for the new round.
     */
    final void reset() {
        baseScore = 10;
        levelCounter = 0;
        chainTimeout = 2000L;
        timeBase = 5000;
        isTimedMode = false;
        hasSlowBonus = false;
        hasHeartbeat2 = false;
        hasFlag2 = false;
        bombAllowed = false;
        hasBombUsed = false;
        isAllowed = false;
        frameACounter = 0;
        comboTimer = 0;
        chainMultiplier = 10;
        boardLocked = false;
        dropCounter = 0;
        // Every chain type starts at 100 each round.
        for (int i2 = 0; i2 < chainTypes.length; i2++) {
            chainTypes[i2] = 100;
        }

        GameState.refresh();
        // GameState.refresh runs first so the selected items checked below are current. An item
        // applies when its count is nonzero. Only a positive count is decremented, so a negative
        // count applies the item without using it up.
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
                this.hasFlag2 = true;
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
        // hasSlowBonus is cleared at the top of reset, so the 20000 ms are added only in a round
        // where item 5 was applied.
        if (hasSlowBonus)
            GameForm.levelTimeMs += 20000;
        lastCheckTime = SystemClock.elapsedRealtime();
        bonusTime2 = SystemClock.elapsedRealtime();
        cancelTweens();
        this.active = true;
        this.bonusDone = false;
        this.bonusGiven = false;
        this.isCompleted = false;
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
        // A chainCount of -1 means no chain has started yet.
        this.chainCount = -1;
        if (GameForm.obstacles != null)
            GameForm.instance.clearObstacles();
        // The fruit slots are emptied here, and the fruit list is refilled further down.
        for (int i = 0; i < fruitSlots.length; i++)
            fruitSlots[i] = null;
        if (fruits.size() > 0)
            this.fruits.removeAllElements();
        if (this.effects.size() > 0) {
            this.effects.removeAllElements();
            this.bonusSprites.removeAllElements();
        }
        if (this.effects2 != null && this.effects2.size() > 0) {
            this.effects2.removeAllElements();
        }
        if (flyingSprites.size() > 0)
            this.flyingSprites.removeAllElements();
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
        // Timers left over from the previous round are cancelled and their ids set back to 0. A
        // stored id of 0 means no timer is pending.
        if (bonusValue != 0) {
            TimerManager2.cancel(new short[] {
                bonusValue
            });
            bonusValue = 0;
        }
        if (extraItem != 0) {
            TimerManager2.cancel(new short[] {
                extraItem
            });
            extraItem = 0;
        }
        if (GameConfig.gameState == 0) {
            // The trailing settings of a layout row, counted from the end, are: length-8 is
            // level2, length-6 is the timer flag, length-5 is the time in seconds, and length-4 to
            // length-1 are the four flags.
            level2 = boardLayouts[level][boardLayouts[level].length - 8];
            if (level2 == 5) {

                for (int i = 0; i < boardLayout.length; i++) {

                    if (boardLayout[i][0] == level) {
                        currentLevelConfig = boardLayout[i];
                        break;
                    }
                }
                for (int i = 0; i < clearedCounts.length; i++) {
                    clearedCounts[i] = 0;
                }
            }
        }

        if (GameConfig.gameState == 0) {
            this.comboStep = 0;
            // Each flag is read from one of the last four layout entries, so flags must hold at
            // most 4 entries.
            for (int i = 0; i < flags.length; i++)
                flags[i] = boardLayouts[level][boardLayouts[level].length - 4
                        + i] == (byte) 1;

            addItemCount(GameConfig.gameState, (int) level);
            byte byte0 = level;
            Vector vector2 = new Vector();
            int x = 0;
            int y;
            int count = 0;
            if (GameConfig.gameState == 0) {
                x = 0;
                // A layout row is a 7-column grid followed by 8 trailing settings. Index i maps to
                // column i % 7 and row i / 7; for example, i = 16 gives column 2, row 2. A cell
                // value of 1 marks a playable cell.
                for (int i = (byte) 0; i < boardLayouts[byte0].length - 8; i++) {
                    if (boardLayouts[byte0][i] == (byte) 1) {
                        x++;
                        vector2.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            } else if (GameConfig.gameState == 1) {
                x = 0;
                for (int i = (byte) 0; i < blockTypes[byte0].length; i++) {
                    if (blockTypes[byte0][i] == (byte) 1) {
                        x++;
                        vector2.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            } else if (GameConfig.gameState == 2) {
                x = 0;
                for (int i = (byte) 0; i < levelPatternsC[byte0].length; i++) {
                    if (levelPatternsC[byte0][i] == (byte) 1) {
                        x++;
                        vector2.addElement(new int[] { i % 7, i / 7 });
                    }
                }
            }

            byte[] zidonghebingxiaochu = new byte[x];
            if (GameConfig.gameState == 0) {
                // 特殊水果成对放在末尾，其余位置留给普通水果
                if (flags[2] && byte0 != 28 && byte0 != 49) {
                    byte byte5 = (byte) (Math.round(Math.random() * 1 + 2));
                    for (byte n = (byte) 0; n < byte5; n++) {
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 18;
                        count++;
                        zidonghebingxiaochu[zidonghebingxiaochu.length - 1
                                - count] = 18;
                        count++;
                    }
                }
                // The kind-17 pair is added only while hasBombUsed is false. hasBombUsed is
                // cleared at the top of reset, so a round gets at most one pair.
                if (flags[3]) {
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
                // y is the number of slots left at the front of the array for normal fruit once
                // the special tiles at the end are counted.
                y = x - count;
            } else {
                y = x;
            }
            // 普通水果成对填充，保证都能消除
            for (int i = 0; i < y / 2; i++) {
                zidonghebingxiaochu[y - 1
                        - i] = zidonghebingxiaochu[i] = pickRandomFruit();
            }
            // This makes x/2 random swaps. A swap only moves kinds around and never changes how
            // many of each there are, so the pairing from the loop above still holds. Swaps
            // between equal kinds are skipped because they would change nothing.
            for (int i = 0; i < x / 2; i++) {
                int i2 = random.nextInt(x);
                int i3 = random.nextInt(x);

                if (i2 != i3 && zidonghebingxiaochu[i2] != zidonghebingxiaochu[i3]) {
                    // 两个位置不同且水果不同时才交换
                    byte swapTemp = zidonghebingxiaochu[i2];
                    zidonghebingxiaochu[i2] = zidonghebingxiaochu[i3];
                    zidonghebingxiaochu[i3] = swapTemp;
                }
            }
            // vector2 holds the playable cells in the same order the kinds were counted, so the
            // i-th kind goes to the i-th playable cell.
            for (int i3 = 0; i3 < zidonghebingxiaochu.length; i3++) {
                int v2[] = (int[]) vector2.elementAt(i3);
                Tile shuiguo = new Tile(columnPositions[v2[0]], rowPositions[v2[1]], "shuiguo", zidonghebingxiaochu[i3]);
                this.fruits.addElement(shuiguo);
            }
        }

        this.hasTimer = false;
        // The previous round's main timeout is cancelled first, so it cannot fire into the new
        // board.
        if (timeoutIdMain != 0) {
            TimerManager2.cancel(new short[] {
                timeoutIdMain
            });
            timeoutIdMain = (byte) 0;
        }
        this.timerRunning = true;
        if (boardLayouts[level][boardLayouts[level].length - 6] == 1) {
            this.hasTimer = true;
            if (timeoutIdMain != 0) {
                TimerManager2.cancel(new short[] {
                    timeoutIdMain
                });
                timeoutIdMain = (byte) 0;
            }
            // The layout stores whole seconds and the timer takes milliseconds, so 90 becomes
            // 90000.
            int levelTime = boardLayouts[level][boardLayouts[level].length - 5] * 1000;
            timeoutIdMain = TimerManager2.schedule(
                    this,
                    levelTime,
                    (byte) 2, 0
            );
        }

        if (bonusFruit != (byte) 0) {
            TimerManager2.cancel(new short[] {
                bonusFruit
            });
            bonusFruit = (byte) 0;
        }
        if (bonusItemB != (byte) 0) {
            TimerManager2.cancel(new short[] {
                bonusItemB
            });
            bonusItemB = (byte) 0;
        }
        // bonusItemB advances comboStep, and bonusFruit spawns fruit. Entries of bonusScores are
        // used as the spawn delay for the current step. comboStep is capped at 7, so bonusScores
        // needs at least 8 entries.
        switch (GameConfig.gameState) {
            case (byte) 0:
                if (level2 == 5) {
                    this.comboStep = (byte) 0;
                    bonusItemB = TimerManager2.schedule(
                            this,
							5000,
                            (byte) 2, 0
                    );
                    bonusFruit = TimerManager2.schedule(
                            this,
                            bonusScores[this.comboStep],
                            (byte) 2, 0
                    );
                }
                if (level2 == 6) {
                    this.comboStep = (byte) 0;
                    bonusItemB = TimerManager2.schedule(
                            this, 5000, (byte) 2, 0
                    );
                    bonusFruit = TimerManager2.schedule(
                            this,
                            bonusScores[this.comboStep],
                            (byte) 2, 0
                    );
                }
                if (hasBombUsed) {
                    if (timeoutIdF != 0) {
                        TimerManager2
                                .cancel(new short[] {
                                    timeoutIdF
                                });
                        timeoutIdF = (byte) 0;
                    }
                    timeoutIdF = TimerManager2.schedule(
                            this,
                            1000,
                            (byte) 3, 10
                    );
                }
                break;
            case (byte) 1:
                this.comboStep = (byte) 0;
                bonusItemB = TimerManager2.schedule(
                        this,
                        20000,
                        (byte) 2, 0
                );
                bonusFruit = TimerManager2.schedule(
                        this,
                        bonusScores[this.comboStep],
                        (byte) 2, 0
                );
                break;
            case (byte) 2:
                this.comboStep = (byte) 0;
                bonusItemB = TimerManager2.schedule(
                        this,
                        20000,
                        (byte) 2, 0
                );
                bonusFruit = TimerManager2.schedule(
                        this,
                        bonusScores[this.comboStep],
                        (byte) 2, 0
                );
                break;
        }
        // A value of -1 marks the chain gap and end time as not yet set.
        endTime = -1l;
        chainGap = -1l;
    }

    final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch) {
        try {
            if (GameConfig.gameState == 0) {
                GameForm.scoreLabel.update(
                        (byte) 1, new Object[] { elapsedTime }
                );
            } else if (GameConfig.gameState == 1) {
                SurvivalForm.scoreLabel.update(
                        (byte) 1, new Object[] { elapsedTime }
                );
            }
            // Lists are drawn in this order, so each later list appears on top of the earlier
            // ones.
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
                Tile f2 = (Tile) this.fruits.elementAt(m);
                if (f2.backSprite != null && f2.backSprite.drawable != null)
                    f2.backSprite.draw(spriteBatch, f2.backSprite.x, f2.backSprite.y);
                if (f2.bodySprite != null && f2.bodySprite.drawable != null)
                    f2.bodySprite
                            .draw(spriteBatch, f2.bodySprite.x, f2.bodySprite.y);
                if (f2.frontSprite != null && f2.frontSprite.drawable != null) {
                    f2.frontSprite
                            .draw(spriteBatch, f2.frontSprite.x, f2.frontSprite.y);
                }
                if (f2.overlaySprite != null)
                    f2.overlaySprite
                            .draw(spriteBatch, f2.overlaySprite.x, f2.overlaySprite.y);
                if (f2.topSprite != null)
                    f2.topSprite.draw(spriteBatch, f2.topSprite.x, f2.topSprite.y);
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

            // Only one combo popup is drawn and played per frame: the first one whose comboLevel
            // equals the highest level in the list. With levels 2, 5, 5, the first 5 is drawn.
            Vector popups = this.popups;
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
                    // The loop index is a byte, so obstacles must have at most 128 entries.
                    // Obstacles are drawn from the last index to the first, and an exception here
                    // is caught locally so the layers after it still draw.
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
            // Any other exception skips the rest of this frame's drawing and is only logged.
            Log.e("FruitLinkGame", "run drawGame in GameManager");
        }
    }

    @Override
    public final void onFire(short item, int timerId) {
        try {
            switch (GameConfig.gameState) {
                case (byte) 0:
                    if (level2 == 5) {
                        // Each step advance restarts the spawn timer. While the board holds 60 or
                        // more fruits, the delay is a fixed 5000 ms; otherwise it is the
                        // bonusScores entry for the new step.
                        if (item == bonusItemB) {
                            comboStep++;
                            if (comboStep > 7) {
                                comboStep = 7;
                            }
                            if (fruits.size() >= 60) {
                                TimerManager2.cancel(new short[] {
                                    bonusFruit
                                });
                                bonusFruit = TimerManager2
                                        .schedule(
                                                this,
                                                5000,
                                                (byte) 2, 0
                                        );
                            } else {
                                TimerManager2.cancel(new short[] {
                                    bonusFruit
                                });
                                bonusFruit = TimerManager2
                                        .schedule(
                                                this,
                                                bonusScores[comboStep],
                                                (byte) 2, 0
                                        );
                            }
                        }
                    }
                    if (level2 == 6) {
                        if (item == bonusItemB) {
                            comboStep++;
                            if (comboStep > 7) {
                                comboStep = 7;
                            }
                            if (fruits.size() >= 60) {
                                TimerManager2.cancel(new short[] {
                                    bonusFruit
                                });
                                bonusFruit = TimerManager2
                                        .schedule(
                                                this,
                                                5000,
                                                (byte) 2, 0
                                        );
                            } else {
                                TimerManager2.cancel(new short[] {
                                    bonusFruit
                                });
                                bonusFruit = TimerManager2
                                        .schedule(
                                                this,
                                                bonusScores[comboStep],
                                                (byte) 2, 0
                                        );
                            }
                        }
                    }
                    break;
                case (byte) 1:
                    // In this state, once comboStep reaches the cap the spawn timer is no longer
                    // restarted and keeps its last delay. Every earlier advance also calls
                    // addItemCount with the new step.
                    if (item == bonusItemB) {
                        comboStep++;
                        if (comboStep > 7) {
                            comboStep = 7;
                        } else {
                            TimerManager2
                                    .cancel(new short[] {
                                        bonusFruit
                                    });
                            bonusFruit = TimerManager2
                                    .schedule(
                                            this,
                                            bonusScores[comboStep],
                                            (byte) 2, 0
                                    );
                            addItemCount(GameConfig.gameState, (int) comboStep);
                        }
                    }
                    break;
                case (byte) 2:
                    if (item == bonusItemB) {
                        comboStep++;
                        if (comboStep > 7) {
                            comboStep = 7;
                        } else {
                            TimerManager2
                                    .cancel(new short[] {
                                        bonusFruit
                                    });
                            bonusFruit = TimerManager2
                                    .schedule(
                                    this,
                                    bonusScores[comboStep],
                                    (byte) 2, 0
                                    );
                        }
                    }
                    break;
            }
            // In game state 0, fruit spawns only on levels whose level2 is 5 or 6. In states 1 and
            // 2 it always spawns.
            if (GameConfig.gameState == 0 && level2 == 5) {
                if (item == bonusFruit) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 0
                    && level2 == 6) {
                if (item == bonusFruit) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 1) {
                if (item == bonusFruit) {
                    spawnFruits();
                }
            } else if (GameConfig.gameState == 2) {
                if (item == bonusFruit) {
                    spawnFruits();
                }
            }
            if (GameConfig.gameState == 0) {
                // This is the bomb countdown. Each firing raises frameACounter and shows the count
                // on every kind-17 tile. At 10, and only while isAllowed is false, the neighbours
                // explode, the timer is cancelled and the count starts again from 0.
                if (item == timeoutIdF) {
                    if (hasBombUsed) {
                        frameACounter++;
                        for (int i = 0; i < fruits.size(); i++) {
                            Tile f2 = (Tile) fruits.elementAt(i);
                            if (f2.kind == 17) {
                                f2.stepCount = frameACounter;
                                f2.showGlow = true;
                                f2.setAction((byte) 7);
                                f2.setAction((byte) 3);
                            }
                            Log.e("tag",
                                    "f.frame的值为" + frameACounter);
                        }

                        if (frameACounter >= 10 && !isAllowed) {
                            explodeNeighbors();
                            TimerManager2
                                    .cancel(new short[] {
                                        timeoutIdF
                                    });
                            frameACounter = 0;
                        }
                    }
                }
            }

            if (GameConfig.gameState == 0) {
                // This is the kind-21 countdown, which works like the bomb one. After 10 firings
                // triggerTypeTwentyOne runs, the timer is cancelled and comboTimer goes back to 0.
                // There is no isAllowed check here.
                if (item == bonusFruitType) {
                    comboTimer++;
                    for (int i = 0; i < fruits.size(); i++) {
                        Tile f2 = (Tile) fruits.elementAt(i);
                        if (f2.kind == 21) {
                            f2.stepCount = comboTimer;
                            f2.showHint = true;
                            f2.setAction((byte) 6);
                            f2.setAction((byte) 4);
                        }

                        Log.e("tag", "f.frame的值为" + comboTimer);
                    }

                    if (comboTimer >= 10) {
                        triggerTypeTwentyOne();
                        TimerManager2
                                .cancel(new short[] {
                                    bonusFruitType
                                });
                        comboTimer = 0;
                    }
                }
            }

            if (GameConfig.gameState == 0) {
                if (item == timeoutIdMain) {
                    if (!bonusDone
                            && GameForm.timeBoostSlot[1] * 1000 > 10000) {
                        this.timerMode = 3;
                        switch (this.timerMode) {
                            case (byte) 0:
                                GameForm.instance.setupObstacles();
                                break;
                            case (byte) 1:
                                this.timerRunning = true;
                                if (GameForm.hintItemId != 0) {
                                    TimerManager2
                                            .cancel(new short[] {
                                                GameForm.hintItemId
                                            });
                                }
                                GameForm.hintItemId = TimerManager2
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

            // The moveId timer is handled once: it is cancelled and its id cleared, play stops,
            // and a ribbon appears at (240, 427). The ribbon is tweened over 0.4 s toward 1.5,
            // 1.5, and then FadeOutCallback takes over.
            if (item == moveId) {
                TimerManager2.cancel(new short[] {
                    moveId
                });
                this.active = false;
                moveId = 0;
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
                                aurelienribon.tweenengine.Tween.to(this.ribbon, 1, 0.4f).ease(
                                        aurelienribon.tweenengine.equations.Elastic.OUT).target(1.5f, 1.5f))
                        .end().start(Engine.tweenManager)
                        .setCallback(new FadeOutCallback(this));
            }

            if (item == bonusValue) {
                changeFruitToDifferent();
            }
            // Each bombItem firing lowers counter by one, and counter never goes below 0.
            if (item == bombItem) {
                this.counter--;
                if (this.counter < 0) {
                    this.counter = 0;
                }
            }
            // The first 8 firings each show a hint for the current mode. The 9th firing cancels
            // the timer and clears its id. tapCount is not reset in reset.
            if (item == extraItem) {
                tapCount++;
                if (tapCount > 8) {
                    TimerManager2.cancel(new short[] {
                        extraItem
                    });
                    extraItem = (byte) 0;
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
            // An exception here is only logged, and the checks after the failing one are skipped
            // for this firing.
            Log.e("FruitLinkGame", "Exception in onTimesup in GameManager");
        }
    }
}
