package com.velbeno.fruit.hero.game;

import android.os.SystemClock;
import android.util.Log;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager2;
import java.util.Vector;

// Members used here and declared in the other parts of this class include:
//   private void attachFruit(Tile tile)
//   private void detachFruit(Tile tile)
//   private void slideDown(Tile tile)
//   private void animatePiece(Tile tile)
//   public static void removeItem(byte b1)
//   public static void disableControls()
//   public static int countFruits()
//   public static int countActiveFruits()
//   public final boolean hasMatchingPair()
//   private boolean tryStartBonus()
//   private static boolean checkLevelEnd()
//   private static boolean checkRemainingMoves()
//   private void updateBonusState()
public final class GameManager implements TimerCallback {

    public static boolean enabled = true;
    public static volatile Vector fruits = new Vector<>();
    public static Vector effects = new Vector<>();
    public static Vector flyingSprites = new Vector<>();
    public static Vector bonusSprites = new Vector<>();
    static byte[][] mapData;
    public static int level;
    public static Tile[] selectedTiles;
    static byte phase;
    public static Vector popups;
    public static int counter;
    public static final int[] valueTable;
    static byte chainCount;
    static boolean[] limitFlags;
    public static boolean heartbeatPlaying;
    public static int maxTime;
    public static int[][] mapTable;
    public static long actionInterval;
    public static long lastActionTime;
    public static boolean bonusGiven;
    public static boolean isCompleted;
    static boolean bonusDone;
    public static boolean active;
    public static long bonusTime;
    public static Vector tweens;
    public static Vector tweenDone;
    public boolean needsRefill;
    boolean isDragging;
    boolean isSwapping;
    public long lastCheckTime;

    // Per-frame game update.
    final void update() {
        try {
            // On levels 5 and 6 isDragging uses a gap between its thresholds. It turns on at 20 or
            // fewer fruits, turns off at 40 or more, and keeps its value from 21 to 39, so it does
            // not flip every frame near one limit. isSwapping is only ever set to true here.
            if (GameConfig.gameState == 0 && level == 6) {
                if (fruits.size() <= 10) {
                    isSwapping = true;
                }
                if (fruits.size() <= 20) {
                    isDragging = true;
                } else if (fruits.size() >= 40) {
                    isDragging = false;
                }
            } else if (GameConfig.gameState == 0 && level == 5) {
                if (fruits.size() <= 10) {
                    isSwapping = true;
                }
                if (fruits.size() <= 20) {
                    isDragging = true;
                } else if (fruits.size() >= 40) {
                    isDragging = false;
                }
            }
            // Each of levels 1 to 4 runs its own per-tile step, only while fewer than 70 fruits
            // remain and only on tiles in state 0. Levels with no case get no per-tile step.
            if (active && !bonusDone && GameConfig.gameState == 0) {
                switch (level) {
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
            // The gap is measured from bonusTime, but lastActionTime is what gets stamped
            // afterwards. In normal play a bonus in progress holds back this block.
            long interval2 = SystemClock.elapsedRealtime() - bonusTime;
            if ((GameConfig.gameState != 0 || !GameForm.bonusActive) && interval2 >= actionInterval) {
                switch (GameConfig.gameState) {
                    case 0:
                        if (!GameForm.propPanelOpen) {
                        }
                        break;
                    case 1:
                        SurvivalForm sf = (SurvivalForm) ScreenManager.findByType((byte) 25);
                        sf.openPropPanel();
                        break;
                    case 2:
                        if (!CollectForm.propDialogOpen) {
                            CollectForm cf = (CollectForm) ScreenManager.findByType((byte) 2);
                            cf.openPropPanel();
                        }
                        break;
                    default:
                        break;
                }
                lastActionTime = SystemClock.elapsedRealtime();
            }

            switch (GameConfig.gameState) {
                case 0:
                    if (level == 5) {
                        state = 0;
                        if (!bonusGiven) {
                            if (tryStartBonus()) {
                                bonusGiven = true;
                                state = 1;
                            }
                        }
                    } else {
                        state = 0;
                        // An empty board is cleared only after every effect has finished. Then
                        // removeItem(0) runs and state 1 ends this frame early.
                        if (fruits.size() != 0 || level == 5 || level == 6) {
                            state = 0;
                        } else if (effects.size() == 0) {
                            removeItem((byte) 0);
                            state = 1;
                        }
                    }
                    // Any return here skips everything below for this frame: tile timers, effect
                    // and popup ageing, tile removal, the pair check and the watchdog.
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
                            if (level == 5 && GameForm.timeBoostSlot[1] * 1000 < maxTime / 2.0F && !isCompleted) {
                                if (!checkRemainingMoves()) {
                                    GameForm.setState((byte) 8);
                                } else {
                                    isCompleted = true;
                                }
                            }
                            break;
                        case 2:
                            // Half of maxTime is compared in the same units as count * 1000. For
                            // example, a maxTime of 60000 gives 30000, so the check fires once
                            // propCounts[1] drops below 30.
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
                    if (needsRefill && !tryStartBonus()) {
                        updateBonusState();
                    }

                    break;
                default:
                    break;
            }
            switch (GameConfig.gameState) {
                case 0:
                    // 15000 / 1000 means the warning starts when the slot value is below 15. The
                    // heartbeatPlaying flag keeps the looping sound from being restarted every
                    // frame.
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
                    // This mirrors the normal-mode warning above, using the collect-mode counter.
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

            // Only state 2 keeps a running frame count; every other state restarts it at 0 each
            // frame. State 1 ends after 24 frames by moving to -1.
            for (int i = 0; i < fruits.size(); i++) {
                Tile tile = (Tile) fruits.elementAt(i);
                if (tile.state != 2) {
                    tile.frame = 0;
                }
                switch (tile.state) {
                    case 0:
                        if (tile.sprite.scaleX != 1.0F || tile.sprite.scaleY != 1.0F) tile.sprite.setScale(1.0F, 1.0F);
                        break;
                    case 1:
                        tile.stepCount++;
                        if (tile.stepCount >= 24) {
                            tile.setState((byte) -1);
                        }
                        break;
                    case 2:
                        tile.frame += 1;
                        // A state-2 tile returns to state 0 only after more than 120 frames and
                        // only if its sprite is still scaled. A tile already back at scale 1 stays
                        // in state 2.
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
            Vector effects2 = effects;
            // effects and bonusSprites are parallel lists. Both lose the same index together, and
            // each entry is dropped once its counter reaches 30 frames.
            for (int i = 0; i < effects2.size() && i < bonusSprites.size(); i++) {
                int[] bonusFx = (int[]) bonusSprites.elementAt(i);

                bonusFx[0]++;
                if (bonusFx[0] >= 30) {
                    effects2.removeElementAt(i);
                    bonusSprites.removeElementAt(i);
                    i--;
                }
            }

            // A popup lasts 35 frames. Stepping i back after a removal stops the next entry from
            // being skipped.
            for (int i = 0; i < popups.size(); i++) {
                ComboEffect poup = (ComboEffect) popups.elementAt(i);
                poup.counter++;
                if (poup.counter >= 35) {
                    popups.removeElementAt(i);
                    i--;
                }
            }
            // Tiles in state -1 are swept out under the lock on fruits. Kinds 18 and 19 are never
            // removed, even in state -1.
            synchronized (fruits) {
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
                // An odd count means at least one fruit has no partner. Only tiles in state 0 or 2
                // take part in the pairing.
                if (fruits.size() % 2 != 0 && fruits.size() > 0) {
                    Log.e("FruitLinkGame", "水果个数异常");
                    // Remove fruits that have no partner of the same kind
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
                        // i indexes the used flags captured before any removal, while ci follows
                        // the shrinking vector. After a removal ci steps back, so both still point
                        // at the same tile. For example, with flags [T, F, T], removing index 1
                        // leaves ci at 1 when i reaches 2.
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
                            // In normal mode limitFlags[2] raises the limit from 4 to 10 fruits.
                            // The default case gives 0, which can never pass because the list is
                            // known to be non-empty.
                            k = limitFlags[2] ? 10 : 4;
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
                    // Stray fruits are dropped only when no matching pair can be made.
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

            // tweens and tweenDone are pruned only while both lists have the same length. A tween
            // is removed once the first flag in its boolean[] is set.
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

            // While active, this records the time of the last check. After more than 3000 ms
            // without activity, the code below forces active back on.
            if (active) {
                lastCheckTime = SystemClock.elapsedRealtime();
            } else {
                long delay = SystemClock.elapsedRealtime() - lastCheckTime;
                if (delay > 3000L) {
                    // If bonusDone is set, every tile not in state 1, 3 or -1 goes back to its
                    // start position, and the selection and chain are reset.
                    if (bonusDone) {
                        for (int i = 0; i < fruits.size(); i++) {
                            Tile t = (Tile) fruits.elementAt(i);
                            if (t.state != 1 && t.state != 3 && t.state != -1) {
                                t.sprite.setPosition(t.startX, t.startY);
                            }
                        }

                        disableControls();
                        phase = 0;
                        // Each selected tile drops its previousEffect before its slot is cleared.
                        for (int i = 0; i < selectedTiles.length; i++) {
                            if (selectedTiles[i] != null) {
                                selectedTiles[i].previousEffect = null;
                            }
                            selectedTiles[i] = null;
                        }
                        // -1 is the value used when no chain is counting.
                        chainCount = -1;
                        bonusDone = false;
                        // The timer is restarted only if it reports itself as running.
                        if (TimerManager2.running) {
                            TimerManager2.start();
                        }
                    }
                    active = true;
                }
            }
        } catch (Exception ex) {
            // Any exception ends this frame's update at the point it was thrown. The next frame
            // starts over from the top.
            Log.e("FruitLinkGame", "run rungame in GameManager");
        }
    }
}
