/*
 * Runs the play screen of a tile-matching board. onCreate binds layout nodes into mostly static
 * fields, builds a new GameManager board, schedules the time boost timer and ends with
 * changeState(5); changeState then pauses or resumes the board's timers as the play state moves.
 * draw advances and paints the board according to currentState, and the touch overrides send
 * presses to the board or, while obstacles are up, to swipe checks. The four power-up buttons
 * spend a stock count and clear or convert tiles through GameManager, while onFire counts the
 * firings of timers scheduled with this form and ends those power-ups.
 */
package com.velbeno.fruit.hero.game;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.garrilio.lib.HlgeConfig;
import com.garrilio.lib.Engine;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.util.Random;
import java.util.Vector;

/**
 * Implements TimerCallback so every TimerManager.schedule call here can pass this form; onFire
 * tells the timers apart by comparing the fired id with the ids kept in powerUpSlots,
 * timeBoostSlot, obstacleEndTimerId, reserveItemId and shuffleItemId.
 */
public final class GameForm extends Form implements TimerCallback {
   public static byte lastState = -1;
   /**
    * changeState copies the old value into previousState before setting it. draw switches on it: 0
    * shows the start effect, 1 updates and draws the board, 2, 6, 8 and 9 draw the board without
    * updating it, and any other value paints no board at all.
    */
   public static byte currentState = -1;
   public static byte previousState = -1;
   /**
    * Advanced only in draw while currentState is 1, and set back to 0 on reaching 20, so after
    * each such frame it holds a value from 0 to 19. GameManager.frameCounter, which updateBars
    * divides by, is a different field.
    */
   private static int frameCounter = 0;
   /**
    * Holds the hint marker nodes. useHint and showHintPair replace its content with two markers;
    * touches outside the prompt button, refreshBoard in gameState 0 and onCreate empty it.
    */
   public static Vector promptActors = new Vector();
   /**
    * autoMatchLoop sets it true on entry and false before its loop test, so within this class it
    * reads true only while that method's body runs.
    */
   public static boolean refreshing = false;
   /**
    * While true, autoMatchLoop clears nothing and hasMovablePairs reports false. onCreate sets it
    * back to false.
    */
   public static boolean stopped = false;
   /**
    * onCreate clears it at the start of each play.
    */
   public static boolean pendingReset = false;
   final float baseX = 105.0F;
   final float baseY = 234.0F;
   short reserveItemId = 0;
   /**
    * Number of tiles refreshBoard found outside states 1, 3 and -1; it equals the number of
    * shuffle tweens that call starts, because both of its passes use the same test.
    */
   int movableCount = 0;
   /**
    * Set to zero by refreshBoard before its shuffle tweens start.
    */
   int settledCount = 0;
   public Node lightNode = null;
   /**
    * Degrees, raised by 5 on each frame that lightNode is visible and brought back with modulo
    * once it passes 360: 360 stays 360, 365 becomes 5. draw negates it before setting the
    * rotation.
    */
   public int lightAngle = 0;
   public final int rotationStep = 5;
   public Node colorNode = null;
   /**
    * Lets pickNode act once per press: touchDown sets it for the first pointer, and pickNode
    * clears it as soon as it handles a pick, so later picks in the same press return null.
    */
   public boolean touchEnabled = true;
   /**
    * Count of pointers down as kept by touchDown and touchUp; only a press on pointer 0 that
    * brings it to exactly 1 reaches the base class.
    */
   public byte touchDepth = 0;
   public boolean shuffleReady = false;
   static Random random = new Random();
   // per power-up: [0] timer id, [1] active flag, [2] elapsed ticks
   public static int[][] powerUpSlots = new int[4][4];
   public static int roundDuration = 60000;
   /**
    * Level time in milliseconds; onCreate divides it by 1000 into powerUpCap and copies it to
    * GameManager.maxTime. With 90000, powerUpCap becomes 90.
    */
   public static int levelTimeMs = 0;
   /**
    * Upper bound for timeBoostSlot[1] and the divisor that scales scoreBar in updateBars. The
    * initial 100 is replaced in onCreate by the level time in seconds.
    */
   public static int powerUpCap = 100;
   /**
    * Index 0 holds the id of the time boost timer scheduled in onCreate, 0 when there is none.
    * Index 1 is a count that onFire lowers by one per firing and that target clears in gameMode 5
    * raise by one, kept between 0 and powerUpCap.
    */
   public static int[] timeBoostSlot = new int[2];
   public static RecoveryBar scoreBar = null;
   public static RecoveryBar timeBar = null;
   public static ScoreBar scoreProgressBar = null;
   /**
    * Obstacle nodes on the board: four from setupObstacles, three from setupRandomObstacles, one
    * from setupItemObstacle, or null when there are none. While it is non-null and obstacleEnabled
    * is set, taps and drags do not reach the board.
    */
   static Node[] obstacles = null;
   /**
    * Id of the timer scheduled by startItemTimer, or 0. onFire clears the obstacles when this
    * timer fires with count 1.
    */
   static short obstacleEndTimerId = 0;
   public static GameForm instance = null;
   /**
    * Start animation shown in state 0. changeState creates it only when it is null, so repeated
    * calls do not stack effects; draw disposes it and sets it back to null.
    */
   static Node startEffect = null;
   /**
    * -1 means not counting. draw sets it to 0 on the first frame the start effect has reached full
    * scale and disposes the effect when it gets to 10, which is the tenth frame counted from that
    * one.
    */
   static byte startEffectTimer = -1;
   public static Node scoreLabel = null;
   /**
    * The three target slots of gameMode 5, bound in onCreate to the nodes fruit_bg0 to fruit_bg2,
    * fruit0 to fruit2 and currentcount0 to currentcount2 before refreshFruitBars reads them.
    */
   public static Node[] fruitBgs = new Node[3];
   public static Node[] fruitIcons = new Node[3];
   static Node[] fruitCounts = new Node[3];
   public static Node targetBar = null;
   public static Node targetNumLabel = null;
   public static Node targetBar2 = null;
   public static Node promptNode = null;
   public static Node bombButton = null;
   public static Node refreshButton = null;
   public static Node magicStarButton = null;
   public static Node promptCountLabel = null;
   public static Node bombCountLabel = null;
   public static Node refreshCountLabel = null;
   public static Node magicStarCountLabel = null;
   public static Node urgencyLabel = null;
   /**
    * Queue of short[]{x, y} start points. autoMatchLoop takes one from the front for each tile it
    * clears as the start of that tile's flight effect, so the queue must hold at least one entry
    * per tile it will clear; elementAt(0) on an empty Vector throws. useBomb can append two
    * entries, and onCreate empties it.
    */
   public static Vector pendingCoords = new Vector();
   public static boolean bonusActive = false;
   /**
    * Id of a timer that onFire cancels after its fifth firing once shuffleReady is true;
    * changeState pauses and resumes it with the others.
    */
   static short shuffleItemId = 0;
   /**
    * Raised on each firing of shuffleItemId, even while shuffleReady is false, because the id test
    * comes first in the && chain; it goes back to 0 when onFire cancels that timer.
    */
   public static int shuffleCounter = 0;
   public static boolean levelFinished = false;
   public static Node hintNode = null;
   public static boolean tutorialShown = false;
   public static boolean tutorialActive = false;
   public static boolean freeRefresh = false;
   public static Node extraNode = null;
   Node firstStar = null;
   Node secondStar = null;
   Node thirdStar = null;
   /**
    * Created anew in each onCreate; draw, the touch handlers and the power-ups reach the board
    * through it, while much of the board's state lives in static GameManager fields.
    */
   public GameManager board;
   Node firstButton = null;
   public int speedMultiplier = 1;
   /**
    * Where a swipe on the obstacles began, saved by pickNode; onTouchEnd compares it with
    * lastTouchX and lastTouchY to find the swipe direction.
    */
   protected float touchStartX;
   protected float touchStartY;
   protected float lastTouchX;
   protected float lastTouchY;
   byte dragIndex = 0;
   byte dragCount = 0;
   /**
    * Index of the obstacle the next swipe must match. onTouchEnd raises it after each matching
    * swipe; once it exceeds 3, touch moves and ends go straight to the base class.
    */
   protected byte obstacleIndex;
   /**
    * Set together with obstacleStarted by startItemTimer and setupRandomObstacles and cleared by
    * clearObstacles; along with a non-null obstacles array it switches the touch handlers to swipe
    * handling.
    */
   boolean obstacleEnabled;
   boolean obstacleStarted;

   /**
    * Stores the new form in the static instance field, so that field refers to the form
    * constructed last.
    */
   public GameForm(Node parent) {
      super(parent);
      instance = this;
   }

   /**
    * Clears tiles on its own, without a player move, taking each tile's flight start from
    * pendingCoords. When GameManager.countFruits() is at most 2, every remaining clearable tile is
    * cleared and target credits are counted; otherwise, if hasMovablePairs agrees, one random
    * same-kind pair is cleared with sound and floating score.
    */
   public static void autoMatchLoop() {
      refreshing = true;
      int attempts = 0;

      // refreshing is cleared at the end of each pass and attempts grows by at most one per pass,
      // so after the first pass neither part of the loop test holds and the body runs once per
      // call.
      do {
         if (!stopped) {
            if (GameManager.fruits.size() > 0) {
               attempts++;
               // At most two countable fruits left: all of them are cleared at once instead of
               // hunting for a pair.
               if (GameManager.countFruits() <= 2) {
                  Vector targets = new Vector();
                  int count = 0;

                  // count and targets are not reset between passes, so each pass adds its matches
                  // again; the loop stops once the running count reaches countFruits().
                  do {
                     for (int i = 0; i < GameManager.fruits.size(); ++i) {
                        Tile tile = (Tile) GameManager.fruits.elementAt(i);
                        // Kinds 16 to 20 are skipped here. State 3 is what this method sets on a
                        // cleared tile, so tiles already being cleared are skipped, as are states
                        // 1 and -1.
                        if (tile.kind != 19 && tile.kind != 18 && tile.kind != 20 && tile.kind != 17 && tile.kind != 16 && tile.state != 1 && tile.state != -1 && tile.state != 3) {
                           ++count;
                           targets.addElement(tile);
                        }
                     }
                  } while (count < GameManager.countFruits());

                  // per target fruit: [0] hit flag, [1] number of cleared tiles
                  byte[][] hits;
                  // hits is created only in collect mode or in gameMode mode 5. It is indexed only
                  // under those same conditions, so the null case is never read.
                  if (GameConfig.gameState == 2) {
                     hits = new byte[GameManager.targetKinds.length][2];
                  } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
                     hits = new byte[GameManager.targetKinds.length][2];
                  } else {
                     hits = null;
                  }

                  for (int i = 0; i < targets.size(); ++i) {
                     Tile tile = (Tile) targets.elementAt(i);
                     // State 3 marks the tile as cleared; its flight effect starts at the front
                     // entry of pendingCoords, which is then removed so the next tile takes the
                     // next entry.
                     tile.setState((byte) 3);
                     short[] from = (short[]) pendingCoords.elementAt(0);
                     GameManager.addItemRect((byte) 2, from[0], from[1], tile.startX, tile.startY);
                     pendingCoords.removeElementAt(0);
                     // In collect play (gameState 2) and in gameMode 5 of gameState 0, each
                     // cleared tile whose kind is in targetKinds gets a collect effect for that
                     // target index and is tallied in hits.
                     if (GameConfig.gameState == 2) {
                        for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                           if (tile.kind == GameManager.targetKinds[k]) {
                              GameManager.addItemAt((byte) k, tile.startX, tile.startY);
                              hits[k][0] = 1;
                              hits[k][1]++;
                           }
                        }
                     } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
                        for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                           if (tile.kind == GameManager.targetKinds[k]) {
                              GameManager.addItemAt((byte) k, tile.startX, tile.startY);
                              hits[k][0] = 1;
                              hits[k][1]++;
                           }
                        }
                     }
                  }

                  if (GameConfig.gameState == 2) {
                     for (int i = 0; i < GameManager.targetKinds.length; ++i) {
                        if (hits[i][0] == 1) {
                           // Credit goes by pair: with two remaining tiles of one target kind,
                           // hits[i][1] is 2 and clearedCounts[i] rises by 1.
                           GameManager.clearedCounts[i] += hits[i][1] / 2;
                           CollectForm.currentCounts[i].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.clearedCounts[i])});
                           switch (GameConfig.gameState) {
                              case 2:
                                 // CollectForm.propCounts[1] grows by one for each credited target
                                 // whose count has not passed the level's goal in
                                 // levelTargets[levelIndex][1], and is held at
                                 // CollectForm.maxCount.
                                 if (GameManager.clearedCounts[i] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
                                    CollectForm.propCounts[1]++;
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
                  } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
                     for (int i = 0; i < GameManager.targetKinds.length; ++i) {
                        if (hits[i][0] == 1) {
                           GameManager.clearedCounts[i] += hits[i][1] / 2;
                           // The slot shows how many are still needed: with a goal of 10 in
                           // currentLevelConfig[2] and 7 cleared, it shows 3.
                           fruitCounts[i].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.currentLevelConfig[2] - GameManager.clearedCounts[i])});
                           // Below the goal, each credited target adds one to timeBoostSlot[1],
                           // capped at powerUpCap; at or above it, the slot background gets value
                           // 1 of property 3 and its count is hidden.
                           if (GameManager.clearedCounts[i] < GameManager.currentLevelConfig[2]) {
                              timeBoostSlot[1]++;
                              if (timeBoostSlot[1] > powerUpCap) {
                                 timeBoostSlot[1] = powerUpCap;
                              }
                           } else {
                              fruitBgs[i].setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
                              fruitCounts[i].setVisible(false);
                           }
                        }
                     }
                  }
               } else if (hasMovablePairs()) {
                  Tile first;
                  do {
                     // Draws random indices until it lands on a tile outside kinds 16 to 20 and
                     // outside states 1, -1 and 3; the loop ends only once such a tile is drawn.
                     int pick = GameManager.random.nextInt(GameManager.fruits.size());
                     first = (Tile) GameManager.fruits.elementAt(pick);
                  } while (first.state == 1 || first.kind == 19 || first.kind == 18 || first.kind == 20 || first.kind == 16 || first.kind == 17 || first.state == -1 || first.state == 3);

                  int tries = 0;
                  boolean found = false;
                  Tile previous = null;
                  // Each try scans the fruits from index 0 for another tile of the same kind that
                  // is free to clear. When the scan finds nothing, second falls back to the value
                  // left by the previous try, which is null on the first. The search ends at a
                  // find or at the tenth try.
                  while (true) {
                     tries++;
                     int index = 0;
                     Tile second;
                     while (true) {
                        if (index >= GameManager.fruits.size()) {
                           second = previous;
                           break;
                        }
                        second = (Tile) GameManager.fruits.elementAt(index);
                        if (!second.equals(first) && second.state != 1 && second.state != -1 && second.state != 3 && first.kind == second.kind && second.kind != 19 && second.kind != 18 && second.kind != 20 && second.kind != 17 && second.kind != 16) {
                           found = true;
                           break;
                        }
                        index++;
                     }

                     if (found || tries >= 10) {
                        if (found) {
                           // Both tiles and GameManager.active are checked again just before
                           // clearing. If that check fails, the two front pendingCoords entries
                           // are still removed below, so the queue moves on as it would for a
                           // cleared pair.
                           if (first.state != 1 && first.state != -1 && first.state != 3 && second.state != 1 && second.state != -1 && second.state != 3 && GameManager.active) {
                              first.setState((byte) 3);
                              second.setState((byte) 3);
                              short[] firstFrom = (short[]) pendingCoords.elementAt(0);
                              GameManager.addItemRect((byte) 2, firstFrom[0], firstFrom[1], first.startX, first.startY);
                              pendingCoords.removeElementAt(0);
                              short[] secondFrom = (short[]) pendingCoords.elementAt(0);
                              GameManager.addItemRect((byte) 2, secondFrom[0], secondFrom[1], second.startX, second.startY);
                              pendingCoords.removeElementAt(0);
                              // The pair plays the boom sound, and each tile shows a floating
                              // GameManager.baseScore that moves from its start point to 50 pixels
                              // above it.
                              SoundPlayer.play("yx_boom.ogg", false);
                              GameManager.addItemCountRect((byte) 1, GameManager.baseScore, first.startX, first.startY, first.startX, first.startY - 50);
                              GameManager.addItemCountRect((byte) 1, GameManager.baseScore, second.startX, second.startY, second.startX, second.startY - 50);
                              break;
                           }

                           pendingCoords.removeElementAt(0);
                           pendingCoords.removeElementAt(0);
                        }
                        break;
                     }

                     previous = second;
                  }
               }
            } else {
               attempts++;
            }
         }

         // while stopped the board is being refreshed, and nothing is cleared
         refreshing = false;
      } while (refreshing || attempts >= 30);

      // Stamps GameManager.bonusTime with SystemClock.elapsedRealtime(), as useBomb and
      // useMagicStar also do at their end.
      GameManager.bonusTime = SystemClock.elapsedRealtime();
   }

   /**
    * Restarts the refill animation of the shared progress node.
    */
   public static void restartScoreBar() {
      scoreBar.playRefillAnimation();
   }

   /**
    * The ratios are pixels per unit: a 300-pixel timeBar with GameManager.timeBase of 60000 gives
    * 300 / 600 = 0.5, and a 300-pixel scoreBar with powerUpCap 60 gives 5.
    */
   private static void updateBars() {
      if (GameManager.boardLocked) {
         timeBar.updateState();
         float ratio = (float) timeBar.width / (GameManager.timeBase / 100);
         timeBar.updateFromTimer(ratio);
      } else {
         scoreBar.updateState();
         float ratio = (float) scoreBar.width / powerUpCap;
         scoreBar.updateOffset(ratio);
      }

      // While GameManager.elapsedTime is below comboCounts[2], the star bar gets its width divided
      // by GameManager.frameCounter; from then on its maximum is set to its own width.
      if (GameManager.elapsedTime < GameManager.comboCounts[2]) {
         float ratio = (float) scoreProgressBar.width / GameManager.frameCounter;
         scoreProgressBar.setProgress(ratio);
      } else {
         scoreProgressBar.setMax(scoreProgressBar.width);
      }
   }

   /**
    * Keeps a single obstacle timer: any earlier one is cancelled before a new one is scheduled
    * with this form as callback. Setting obstacleEnabled and obstacleStarted then moves touch
    * handling to the swipe path.
    */
   private void startItemTimer() {
      if (obstacleEndTimerId != 0) {
         TimerManager.cancel(new short[]{obstacleEndTimerId});
      }

      obstacleEndTimerId = TimerManager.schedule(this, 1000, (byte) 3, 10);
      this.obstacleEnabled = true;
      this.obstacleStarted = true;
   }

   private static void drawActiveSlots() {
      for (int i = 0; i < powerUpSlots.length; ++i) {
         if (powerUpSlots[i][1] == 1) {
            new Paint().setARGB(200, 255, 0, 0);
         }
      }
   }

   /**
    * Returns true on finding the second tile that is not kind 16 and not in state 1, -1 or 3,
    * whatever the two tiles' kinds, and false when fewer than two exist or stopped is set. Callers
    * check it before drawing a random tile.
    */
   private static boolean hasMovablePairs() {
      boolean result = false;
      if (!stopped) {
         int movable = 0;

         for (int i = 0; i < GameManager.fruits.size(); ++i) {
            Tile tile = (Tile) GameManager.fruits.elementAt(i);
            if (tile.kind != 16 && tile.state != 1 && tile.state != -1 && tile.state != 3 && ++movable >= 2) {
               return true;
            }
         }

         return result;
      }
      return result;
   }

   /**
    * In gameMode mode 5, the first currentLevelConfig[1] slots show a target fruit at its full
    * count, and the rest are hidden. That value must be at most 3. With one target, slot 0 takes
    * slot 1's x. With two, slot 1 takes slot 2's x.
    */
   private static void refreshFruitBars() {
      if (GameManager.gameMode == 5) {
         int i;
         for (i = 0; i < GameManager.currentLevelConfig[1]; ++i) {
            fruitBgs[i].setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
            fruitIcons[i].setAnimation(Animation.load("shuiguo", GameManager.targetKinds[i]));
            fruitIcons[i].setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
            fruitCounts[i].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.currentLevelConfig[2])});
            fruitBgs[i].setVisible(true);
            fruitIcons[i].setVisible(true);
            fruitCounts[i].setVisible(true);
            if (GameManager.currentLevelConfig[1] == 1) {
               fruitIcons[0].setPosition(fruitIcons[1].x, fruitIcons[0].y);
               fruitCounts[0].setPosition(fruitCounts[1].x, fruitCounts[0].y);
               fruitBgs[0].setPosition(fruitBgs[1].x, fruitBgs[0].y);
            } else if (GameManager.currentLevelConfig[1] == 2) {
               fruitIcons[1].setPosition(fruitIcons[2].x, fruitIcons[1].y);
               fruitCounts[1].setPosition(fruitCounts[2].x, fruitCounts[1].y);
               fruitBgs[1].setPosition(fruitBgs[2].x, fruitBgs[1].y);
            }
         }

         for (; i < 3; ++i) {
            fruitBgs[i].setVisible(false);
            fruitIcons[i].setVisible(false);
            fruitCounts[i].setVisible(false);
         }

         targetBar.setVisible(false);
         targetNumLabel.setVisible(false);
         targetBar2.setVisible(false);
      } else if (GameManager.gameMode == 6) {
         for (int i = 0; i < 3; ++i) {
            fruitBgs[i].setVisible(false);
            fruitIcons[i].setVisible(false);
            fruitCounts[i].setVisible(false);
         }

         targetNumLabel.setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.comboCounts[0])});
         targetBar2.setVisible(false);
      } else {
         for (int i = 0; i < 3; ++i) {
            fruitBgs[i].setVisible(false);
            fruitIcons[i].setVisible(false);
            fruitCounts[i].setVisible(false);
         }

         targetBar.setVisible(false);
         targetNumLabel.setVisible(false);
      }
   }

   /**
    * Records the old state in previousState, then acts on the new one. State 0 starts the opening
    * animation, 1 resumes each timer whose id is non-zero, 2, 5, 6, 7, 8 and 9 pause timers, and
    * 3, 4 and any other value only change currentState. A timer id of 0 means there is no timer,
    * which is why most calls are guarded.
    */
   public static void changeState(byte state) {
      previousState = currentState;
      currentState = state;
      switch (state) {
         case 0:
            // The scale tween grows the effect from its 0.1 start toward 1.0 and calls
            // FormStartListener when done; draw then disposes it.
            if (startEffect == null) {
               startEffect = new Node(null);
               startEffect.setAnimation(Animation.load("start", 0));
               startEffect.setPosition(240.0F, 427.0F);
               startEffect.setScale(0.1F, 0.1F);
               SoundPlayer.play("start.ogg", false);
               TweenHelper.scaleTo(startEffect, 1.0F, 1.0F, 1.0F).setCallback(new FormStartListener());
            }

            return;
         case 1:
            // Only slots whose active flag is 1 are resumed; ended power-ups, whose timers onFire
            // has cancelled, are left alone.
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.resumeEvent(powerUpSlots[i][0]);
               }
            }

            if (timeBoostSlot[0] != 0) {
               TimerManager.resumeEvent(timeBoostSlot[0]);
            }

            // The spawn and step timers are resumed only in gameModes 5 and 6.
            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.resumeEvent(GameManager.spawnTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.resumeEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 6 && GameManager.spawnTimerId != 0) {
               TimerManager.resumeEvent(GameManager.spawnTimerId);
            }

            if (GameManager.gameMode == 6 && GameManager.stepTimerId != 0) {
               TimerManager.resumeEvent(GameManager.stepTimerId);
            }

            // The obstacle timers are tied to the level layout: the entry sixth from the end of
            // boardLayouts[level] must be 1. For a 50-entry layout that is index 44.
            if (GameManager.boardLayouts[GameManager.level][GameManager.boardLayouts[GameManager.level].length - 6] == 1 && GameManager.obstacleTimerId != 0) {
               TimerManager.resumeEvent(GameManager.obstacleTimerId);
            }

            if (GameManager.boardLayouts[GameManager.level][GameManager.boardLayouts[GameManager.level].length - 6] == 1 && obstacleEndTimerId != 0) {
               TimerManager.resumeEvent(obstacleEndTimerId);
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.resumeEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.resumeEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.resumeEvent(shuffleItemId);
            }

            if (GameManager.bombTimerId != 0) {
               TimerManager.resumeEvent(GameManager.bombTimerId);
            }

            if (GameManager.typeTwentyOneTimerId != 0) {
               TimerManager.resumeEvent(GameManager.typeTwentyOneTimerId);
            }

            SoundPlayer.play("yx_shake.ogg", false);
            break;
         // State 2 pauses the active power-ups, the time boost timer, the gameMode 5 and 6 step
         // and spawn timers, the obstacle timers when the layout allows them, and the
         // change-fruit, hint and shuffle timers. bombTimerId and typeTwentyOneTimerId are not
         // paused here, while state 5 pauses them.
         case 2:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 6 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.gameMode == 6 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.boardLayouts[GameManager.level][GameManager.boardLayouts[GameManager.level].length - 6] == 1) {
               if (GameManager.obstacleTimerId != 0) {
                  TimerManager.pauseEvent(GameManager.obstacleTimerId);
               }

               if (obstacleEndTimerId != 0) {
                  TimerManager.pauseEvent(obstacleEndTimerId);
               }
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.pauseEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.pauseEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }
            break;
         case 3:
         case 4:
         default:
            break;
         // State 5 pauses the gameMode 5 step and spawn timers but not those of gameMode 6, pauses
         // the bomb and type-21 timers, and pauses obstacleTimerId whatever the layout entry says.
         // onCreate ends in this state.
         case 5:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.pauseEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.pauseEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }

            if (GameManager.bombTimerId != 0) {
               TimerManager.pauseEvent(GameManager.bombTimerId);
            }

            if (GameManager.typeTwentyOneTimerId != 0) {
               TimerManager.pauseEvent(GameManager.typeTwentyOneTimerId);
            }

            if (GameManager.boardLayouts[GameManager.level][GameManager.boardLayouts[GameManager.level].length - 6] == 1) {
               short timeoutId = GameManager.obstacleTimerId;
            }

            TimerManager.pauseEvent(GameManager.obstacleTimerId);
            // The tween moves a new, unattached node for 0.1 seconds to get a completion callback:
            // TipsRouter runs when it ends.
            TweenHelper.moveTo(new Node(null), 0.0F, 0.0F, 0.1F).setCallback(new TipsRouter());
            return;
         // States 6, 7 and 9 pause the same set: active power-up timers, the time boost timer, the
         // gameMode 5 step and spawn timers, and the change-fruit, hint and shuffle timers. The
         // obstacle, bomb and type-21 timers keep running.
         case 6:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.pauseEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.pauseEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }
            break;
         case 7:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.pauseEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.pauseEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }
            break;
         case 8:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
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

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }

            // Besides pausing, this state opens the collect purchase screen. Its bonus timers are
            // paused whatever gameMode is.
            ScreenManager.push("CollectBuyForm", "collectbuy");
            break;
         case 9:
            for (int i = 0; i < powerUpSlots.length; ++i) {
               if (powerUpSlots[i][1] == 1) {
                  TimerManager.pauseEvent(powerUpSlots[i][0]);
               }
            }

            TimerManager.pauseEvent(timeBoostSlot[0]);
            if (GameManager.gameMode == 5 && GameManager.stepTimerId != 0) {
               TimerManager.pauseEvent(GameManager.stepTimerId);
            }

            if (GameManager.gameMode == 5 && GameManager.spawnTimerId != 0) {
               TimerManager.pauseEvent(GameManager.spawnTimerId);
            }

            if (GameManager.changeFruitTimerId != 0) {
               TimerManager.pauseEvent(GameManager.changeFruitTimerId);
            }

            if (GameManager.hintTimerId != 0) {
               TimerManager.pauseEvent(GameManager.hintTimerId);
            }

            if (shuffleItemId != 0) {
               TimerManager.pauseEvent(shuffleItemId);
            }
      }
   }

   /**
    * Places four swipe obstacles, one per direction 0 to 3. Each row of orders is a rotation of 0
    * to 3, so a random row only changes which direction comes first: row 2 gives 2, 3, 0, 1. The
    * direction selects the frame of obstacle_1, is stored in property 2 for onTouchEnd to compare,
    * and picks a grid spot; startItemTimer then arms the obstacle timer.
    */
   public final void setupObstacles() {
      int[][] orders = new int[][]{{0, 1, 2, 3}, {1, 2, 3, 0}, {2, 3, 0, 1}, {3, 0, 1, 2}};
      // Math.random() is below 1, so row falls in 0 to 3.
      int row = (int) (Math.random() * 4.0) + 0;
      obstacles = new Node[4];
      byte column = 0;
      int index = 0;

      while (column < 4) {
         int direction = orders[row][column];
         obstacles[index] = new Node(this);
         obstacles[index].setAnimation(Animation.load("obstacle_1", (short) direction));
         obstacles[index].setProperty((byte) 2, new Object[]{Integer.valueOf(direction)});
         double gridX = 0.0D;
         double gridY = 0.0D;
         switch (direction) {
            case 0:
               gridX = 3.0D;
               gridY = 3.0D;
               break;
            case 1:
               gridX = 5.4D;
               gridY = 3.0D;
               break;
            case 2:
               gridX = 5.4D;
               gridY = 5.4D;
               break;
            case 3:
               gridX = 3.0D;
               gridY = 5.4D;
               break;
            default:
               break;
         }

         // Grid units are 57 pixels from an origin of (2, 203): direction 0 at (3, 3) lands at
         // (173, 374), direction 2 at (5.4, 5.4) at (309.8, 510.8).
         obstacles[index].setBounds((float) (gridX * 57.0D + 2.0D), (float) (gridY * 57.0D + 203.0D), (float) obstacles[index].width, (float) obstacles[index].height);
         column++;
         index++;
      }

      this.startItemTimer();
   }

   /**
    * Starts a shuffle: timers stop, the board is made inactive, fruitSlots and the current mode's
    * tip list are emptied, and each tile outside states 1, 3 and -1 slides to columnPositions[3],
    * rowPositions[5] in 0.5 seconds. The method holds both this form's lock and the fruits
    * Vector's lock, so other code that synchronizes on GameManager.fruits waits until the tweens
    * are queued.
    */
   public final synchronized void refreshBoard() {
      int index = 0;
      synchronized (GameManager.fruits) {
         System.out.println("run refresh in GameForm");
         TimerManager.stop();
         GameManager.active = false;
         GameManager.phase = 0;

         for (int i = 0; i < GameManager.fruitSlots.length; ++i) {
            GameManager.fruitSlots[i] = null;
         }

         // Each gameState keeps its own list of tip nodes: promptActors for 0,
         // SurvivalForm.hintLabels for 1, CollectForm.tips for 2.
         switch (GameConfig.gameState) {
            case 0:
               if (promptActors.size() > 0) {
                  promptActors.removeAllElements();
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
            default:
               break;
         }

         this.movableCount = 0;

         for (int i = 0; i < GameManager.fruits.size(); ++i) {
            Tile tile = (Tile) GameManager.fruits.elementAt(i);
            if (tile.state != 1 && tile.state != 3 && tile.state != -1) {
               ++this.movableCount;
               // Glow sprites on the tiles that will move are disposed and dropped before the
               // move.
               if (tile.glowSprite != null) {
                  tile.glowSprite.dispose();
                  tile.glowSprite = null;
               }
            }
         }

         this.settledCount = 0;

         for (; index < GameManager.fruits.size(); ++index) {
            Tile tile = (Tile) GameManager.fruits.elementAt(index);
            if (tile.state != 1 && tile.state != 3 && tile.state != -1) {
               // The tile's current start position is saved in homeX and homeY before its sprite
               // moves to the gathering point.
               tile.homeX = tile.startX;
               tile.homeY = tile.startY;
               tile.previousEffect = null;
               boolean[] done = new boolean[1];
               // Each tween gets its own one-element done flag, shared by reference with its
               // ShuffleStepCallback so the callback can set it. tweens and tweenDone are appended
               // together, so entry k of each refers to the same tile.
               Tween tween = TweenHelper.moveTo(tile.sprite, GameManager.columnPositions[3], GameManager.rowPositions[5], 0.5F).setCallback(new ShuffleStepCallback(this, done));
               GameManager.tweens.addElement(tween);
               done[0] = false;
               GameManager.tweenDone.addElement(done);
            }
         }
      }
   }

   /**
    * Spends one prompt and shows a hint. The count is read from the label's text rather than from
    * GameSettings.pinCount, then saved through setPinCount and written back with the
    * {i:number:12:center} markup. Slot 0 of powerUpSlots is restarted so onFire ends it after 50
    * firings, GameManager.restartTimer is called, and two markers are placed when hasPossibleMove
    * finds a pair.
    */
   public final void useHint() {
      if (GameSettings.pinCount <= 0) {
         return;
      }
      Node label = this.findChild("prompt").findChild("promptLabel");
      int remaining = Integer.parseInt(((Label) label.drawable).getText()) - 1;
      GameSettings.setPinCount((short) remaining);
      String text = String.valueOf(remaining);
      ((Label) label.drawable).setText("{i:number:12:center}" + text);
      // A running slot 0 timer is cancelled first, so a second use restarts the 50-firing count
      // instead of leaving two timers on one slot.
      if (powerUpSlots[0][0] != 0) {
         TimerManager.cancel(new short[]{(short) powerUpSlots[0][0]});
         powerUpSlots[0][0] = 0;
      }

      short timerId = TimerManager.schedule(this, 0, (byte) 3, 50);
      powerUpSlots[0][0] = timerId;
      powerUpSlots[0][1] = 1;
      powerUpSlots[0][2] = 0;
      GameManager.restartTimer();
      Tile[] pair = new Tile[2];
      // hasPossibleMove fills pair with the two tiles; the markers, with property 4 set to 0.3,
      // replace whatever promptActors held. If no move is found, the old markers stay.
      if (board.hasPossibleMove(pair)) {
         promptActors.removeAllElements();
         Node firstMarker = new Node(null);
         firstMarker.setAnimation(Animation.load("tishi", 0));
         firstMarker.setPosition(pair[0].startX, pair[0].startY);
         firstMarker.setProperty((byte) 4, new Object[]{Float.valueOf(0.3F)});
         Node secondMarker = new Node(null);
         secondMarker.setAnimation(Animation.load("tishi", 0));
         secondMarker.setPosition(pair[1].startX, pair[1].startY);
         secondMarker.setProperty((byte) 4, new Object[]{Float.valueOf(0.3F)});
         promptActors.addElement(firstMarker);
         promptActors.addElement(secondMarker);
      }
   }

   /**
    * Places the same two markers as useHint without spending a prompt or touching any timer.
    */
   public final void showHintPair() {
      Tile[] pair = new Tile[2];
      if (board.hasPossibleMove(pair)) {
         promptActors.removeAllElements();
         Node firstMarker = new Node(null);
         firstMarker.setAnimation(Animation.load("tishi", 0));
         firstMarker.setPosition(pair[0].startX, pair[0].startY);
         firstMarker.setProperty((byte) 4, new Object[]{Float.valueOf(0.3F)});
         Node secondMarker = new Node(null);
         secondMarker.setAnimation(Animation.load("tishi", 0));
         secondMarker.setPosition(pair[1].startX, pair[1].startY);
         secondMarker.setProperty((byte) 4, new Object[]{Float.valueOf(0.3F)});
         promptActors.addElement(firstMarker);
         promptActors.addElement(secondMarker);
      }
   }

   /**
    * Spends one magnet and turns tiles into kind 16. With at most 10 fruits it adds two or three
    * kind-16 items, and after two also calls board.restart. With more it converts same-kind pairs
    * to kind 16 with action 5, each shown by an item flying from the magic star button: up to
    * three pairs when any tile is kind 21, otherwise a random mode picks two pairs plus
    * board.restart or three pairs. Slot 3 of powerUpSlots is restarted as in useHint.
    */
   public final void useMagicStar() {
      if (GameSettings.magnetCount <= 0) {
         return;
      }
      Node label = this.findChild("magicstar").findChild("bombLabel1");
      int remaining = Integer.parseInt(((Label) label.drawable).getText()) - 1;
      GameSettings.setMagnetCount((short) remaining);
      ((Label) label.drawable).setText("{i:number:12:center}" + remaining);
      if (powerUpSlots[3][0] != 0) {
         TimerManager.cancel(new short[]{(short) powerUpSlots[3][0]});
         powerUpSlots[3][0] = 0;
      }

      short timerId = TimerManager.schedule(this, 0, (byte) 3, 50);
      powerUpSlots[3][0] = timerId;
      powerUpSlots[3][1] = 1;
      powerUpSlots[3][2] = 0;
      if (GameManager.countFruits() <= 10) {
         // random.nextInt(2) gives 0 or 1 with even odds, choosing between three added items and
         // two added items followed by board.restart.
         if (random.nextInt(2) == 0) {
            GameManager.addItem((byte) 16);
            GameManager.addItem((byte) 16);
            GameManager.addItem((byte) 16);
         } else {
            GameManager.addItem((byte) 16);
            GameManager.addItem((byte) 16);
            this.board.restart();
         }
      } else {
         int mode = random.nextInt(2);
         boolean hasSpecial = false;

         // The scan does not stop at the first kind-21 tile; hasSpecial only records that one
         // exists.
         for (int i = 0; i < GameManager.fruits.size(); ++i) {
            if (((Tile) GameManager.fruits.elementAt(i)).kind == 21) {
               hasSpecial = true;
            }
         }

         if (hasSpecial) {
            for (int round = 0; round < 3; ++round) {
               if (hasMovablePairs()) {
                  Tile first;
                  do {
                     int pick = GameManager.random.nextInt(GameManager.fruits.size());
                     first = (Tile) GameManager.fruits.elementAt(pick);
                  } while (first.state == 1 || first.kind == 19 || first.kind == 18 || first.kind == 20 || first.kind == 17 || first.kind == 16 || first.kind == 21 || first.state == -1 || first.state == 3);

                  boolean found = false;
                  Tile previous = null;
                  // Each try rescans from index 0. Because second must share first's kind, and
                  // first was drawn outside kinds 16 to 21, the partner is outside those kinds
                  // without testing them; a find converts one pair and ends the round.
                  for (int tries = 0; tries < 10; tries++) {
                     int index = 0;
                     Tile second;
                     while (true) {
                        if (index >= GameManager.fruits.size()) {
                           second = previous;
                           break;
                        }
                        second = (Tile) GameManager.fruits.elementAt(index);
                        if (!second.equals(first) && second.state != 1 && first.kind == second.kind && second.state != -1 && second.state != 3) {
                           found = true;
                           break;
                        }
                        index++;
                     }

                     if (found) {
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), first.startX, first.startY);
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), second.startX, second.startY);
                        // Converted tiles become kind 16, which the next round's random draw and
                        // hasMovablePairs exclude, so each round works on a different pair.
                        first.setKind((byte) 16);
                        second.setKind((byte) 16);
                        first.setAction((byte) 5);
                        second.setAction((byte) 5);
                        break;
                     }

                     previous = second;
                  }
               }
            }
         } else if (mode == 1) {
            for (int round = 0; round < 2; ++round) {
               if (hasMovablePairs()) {
                  Tile first;
                  do {
                     int pick = GameManager.random.nextInt(GameManager.fruits.size());
                     first = (Tile) GameManager.fruits.elementAt(pick);
                  } while (first.state == 1 || first.kind == 19 || first.kind == 18 || first.kind == 20 || first.kind == 17 || first.kind == 21 || first.kind == 16 || first.state == -1 || first.state == 3);

                  boolean found = false;
                  Tile previous = null;
                  for (int tries = 0; tries < 10; tries++) {
                     int index = 0;
                     Tile second;
                     while (true) {
                        if (index >= GameManager.fruits.size()) {
                           second = previous;
                           break;
                        }
                        second = (Tile) GameManager.fruits.elementAt(index);
                        if (!second.equals(first) && second.state != 1 && first.kind == second.kind && second.state != -1 && second.state != 3) {
                           found = true;
                           break;
                        }
                        index++;
                     }

                     if (found) {
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), first.startX, first.startY);
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), second.startX, second.startY);
                        first.setKind((byte) 16);
                        second.setKind((byte) 16);
                        first.setAction((byte) 5);
                        second.setAction((byte) 5);
                        break;
                     }

                     previous = second;
                  }
               }
            }

            this.board.restart();
         } else {
            for (int round = 0; round < 3; ++round) {
               if (hasMovablePairs()) {
                  Tile first;
                  do {
                     int pick = GameManager.random.nextInt(GameManager.fruits.size());
                     first = (Tile) GameManager.fruits.elementAt(pick);
                  } while (first.state == 1 || first.kind == 19 || first.kind == 18 || first.kind == 20 || first.kind == 17 || first.kind == 16 || first.kind == 21 || first.state == -1 || first.state == 3);

                  boolean found = false;
                  Tile previous = null;
                  for (int tries = 0; tries < 10; tries++) {
                     int index = 0;
                     Tile second;
                     while (true) {
                        if (index >= GameManager.fruits.size()) {
                           second = previous;
                           break;
                        }
                        second = (Tile) GameManager.fruits.elementAt(index);
                        if (!second.equals(first) && second.state != 1 && first.kind == second.kind && second.state != -1 && second.state != 3) {
                           found = true;
                           break;
                        }
                        index++;
                     }

                     if (found) {
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), first.startX, first.startY);
                        GameManager.addItemRect((byte) 3, magicStarButton.getAbsoluteX(), magicStarButton.getAbsoluteY(), second.startX, second.startY);
                        // In this branch hasSpecial is false and mode is 0, so the test is false
                        // and the pair is converted.
                        if (!hasSpecial && mode != 0) {
                           break;
                        }
                        first.setKind((byte) 16);
                        second.setKind((byte) 16);
                        first.setAction((byte) 5);
                        second.setAction((byte) 5);
                        break;
                     }

                     previous = second;
                  }
               }
            }
         }
      }

      // As after the other power-ups, bonusTime is stamped with the current elapsed real time.
      GameManager.bonusTime = SystemClock.elapsedRealtime();
   }

   /**
    * Spends one bomb. With at most four fruits left it clears every clearable tile at once, with
    * effects flying from the bomb button and target credit counted by pair; with more it makes two
    * rounds that each try to clear a random same-kind pair, crediting each pair as one. Slot 2 of
    * powerUpSlots is restarted first, and bonusTime is stamped at the end.
    */
   public final void useBomb() {
      if (GameSettings.bombCount <= 0) {
         return;
      }
      Node label = this.findChild("bomb").findChild("bombLabel");
      int remaining = Integer.parseInt(((Label) label.drawable).getText()) - 1;
      GameSettings.setBombCount((short) remaining);
      ((Label) label.drawable).setText("{i:number:12:center}" + remaining);
      if (powerUpSlots[2][0] != 0) {
         TimerManager.cancel(new short[]{(short) powerUpSlots[2][0]});
         powerUpSlots[2][0] = 0;
      }

      short timerId = TimerManager.schedule(this, 0, (byte) 3, 50);
      powerUpSlots[2][0] = timerId;
      powerUpSlots[2][1] = 1;
      powerUpSlots[2][2] = 0;
      // Unlike autoMatchLoop, this path starts each flight at the bomb button, so pendingCoords is
      // left untouched.
      if (GameManager.countFruits() <= 4) {
         Vector targets = new Vector();
         int count = 0;

         do {
            for (int i = 0; i < GameManager.fruits.size(); ++i) {
               Tile tile = (Tile) GameManager.fruits.elementAt(i);
               if (tile.kind != 19 && tile.kind != 18 && tile.kind != 20 && tile.kind != 17 && tile.kind != 16 && tile.state != 1 && tile.state != -1 && tile.state != 3) {
                  ++count;
                  targets.addElement(tile);
               }
            }
         } while (count < GameManager.countFruits());

         // per target fruit: [0] hit flag, [1] number of cleared tiles
         byte[][] hits;
         if (GameConfig.gameState == 2) {
            hits = new byte[GameManager.targetKinds.length][2];
         } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
            hits = new byte[GameManager.targetKinds.length][2];
         } else {
            hits = null;
         }

         for (int i = 0; i < targets.size(); ++i) {
            Tile tile = (Tile) targets.elementAt(i);
            tile.setState((byte) 3);
            GameManager.addItemRect((byte) 2, bombButton.getAbsoluteX(), bombButton.getAbsoluteY(), tile.startX, tile.startY);
            switch (tile.kind) {
               case 18:
                  tile.selected = true;
                  break;
               default:
                  break;
            }

            if (GameConfig.gameState == 2) {
               for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                  if (tile.kind == GameManager.targetKinds[k]) {
                     GameManager.addItemAt((byte) k, tile.startX, tile.startY);
                     hits[k][0] = 1;
                     hits[k][1]++;
                  }
               }
            } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
               for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                  if (tile.kind == GameManager.targetKinds[k]) {
                     GameManager.addItemAt((byte) k, tile.startX, tile.startY);
                     hits[k][0] = 1;
                     hits[k][1]++;
                  }
               }
            }
         }

         // Crediting follows the same rules as in autoMatchLoop's near-empty path.
         if (GameConfig.gameState == 2) {
            for (int i = 0; i < GameManager.targetKinds.length; ++i) {
               if (hits[i][0] == 1) {
                  GameManager.clearedCounts[i] += hits[i][1] / 2;
                  CollectForm.currentCounts[i].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.clearedCounts[i])});
                  switch (GameConfig.gameState) {
                     case 2:
                        if (GameManager.clearedCounts[i] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
                           CollectForm.propCounts[1]++;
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
         } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
            for (int i = 0; i < GameManager.targetKinds.length; ++i) {
               if (hits[i][0] == 1) {
                  GameManager.clearedCounts[i] += hits[i][1] / 2;
                  fruitCounts[i].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.currentLevelConfig[2] - GameManager.clearedCounts[i])});
                  if (GameManager.clearedCounts[i] < GameManager.currentLevelConfig[2]) {
                     timeBoostSlot[1]++;
                     if (timeBoostSlot[1] > powerUpCap) {
                        timeBoostSlot[1] = powerUpCap;
                     }
                  } else {
                     fruitBgs[i].setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
                     fruitCounts[i].setVisible(false);
                  }
               }
            }
         }
      } else {
         for (int round = 0; round < 2; ++round) {
            // Each round needs two free tiles; a round whose ten tries find no partner clears
            // nothing.
            if (hasMovablePairs()) {
               Tile first;
               do {
                  int pick = GameManager.random.nextInt(GameManager.fruits.size());
                  first = (Tile) GameManager.fruits.elementAt(pick);
               } while (first.state == 1 || first.kind == 19 || first.kind == 18 || first.kind == 20 || first.kind == 17 || first.kind == 16 || first.state == -1 || first.state == 3);

               Tile previous = null;
               boolean found = false;
               for (int tries = 0; tries < 10; tries++) {
                  int index = 0;
                  Tile second;
                  while (true) {
                     if (index >= GameManager.fruits.size()) {
                        second = previous;
                        break;
                     }
                     second = (Tile) GameManager.fruits.elementAt(index);
                     if (!second.equals(first) && second.state != 1 && first.kind == second.kind && second.state != -1 && second.state != 3) {
                        found = true;
                        break;
                     }
                     index++;
                  }

                  if (found) {
                     // Both tiles go to state 3 and get a bomb-button flight effect before their
                     // kind is checked for credit.
                     first.setState((byte) 3);
                     second.setState((byte) 3);
                     GameManager.addItemRect((byte) 2, bombButton.getAbsoluteX(), bombButton.getAbsoluteY(), first.startX, first.startY);
                     GameManager.addItemRect((byte) 2, bombButton.getAbsoluteX(), bombButton.getAbsoluteY(), second.startX, second.startY);
                     switch (first.kind) {
                        case 16:
                           first.selected = true;
                           pendingCoords.addElement(new short[]{first.startX, first.startY});
                           pendingCoords.addElement(new short[]{second.startX, second.startY});
                           break;
                        case 17:
                           first.selected = true;
                           second.selected = true;
                           break;
                        case 18:
                           first.selected = true;
                           second.selected = true;
                           break;
                        case 20:
                           first.selected = true;
                           break;
                        default:
                           break;
                     }

                     if (GameConfig.gameState == 2) {
                        for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                           if (first.kind == GameManager.targetKinds[k]) {
                              GameManager.addItemAt((byte) k, first.startX, first.startY);
                              GameManager.addItemAt((byte) k, second.startX, second.startY);
                              // One pair adds one to clearedCounts[k], the same rate as the
                              // halving in the near-empty path.
                              GameManager.clearedCounts[k]++;
                              CollectForm.currentCounts[k].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.clearedCounts[k])});
                              switch (GameConfig.gameState) {
                                 case 2:
                                    if (GameManager.clearedCounts[k] <= GameManager.levelTargets[GameManager.levelIndex][1]) {
                                       CollectForm.propCounts[1]++;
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
                     } else if (GameConfig.gameState == 0 && GameManager.gameMode == 5) {
                        for (int k = 0; k < GameManager.targetKinds.length; ++k) {
                           if (first.kind == GameManager.targetKinds[k]) {
                              GameManager.addItemAt((byte) k, first.startX, first.startY);
                              GameManager.addItemAt((byte) k, second.startX, second.startY);
                              GameManager.clearedCounts[k]++;
                              fruitCounts[k].setProperty((byte) 1, new Object[]{Integer.valueOf(GameManager.currentLevelConfig[2] - GameManager.clearedCounts[k])});
                              if (GameManager.clearedCounts[k] < GameManager.currentLevelConfig[2]) {
                                 timeBoostSlot[1]++;
                                 if (timeBoostSlot[1] > powerUpCap) {
                                    timeBoostSlot[1] = powerUpCap;
                                 }
                              } else {
                                 fruitBgs[k].setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
                                 // Objectives are credited per pair, not per tile. Four cleared
                                 // tiles of kind targetKinds[1] give hits[1][1] = 4 and add 2 to
                                 // clearedCounts[1]. Three tiles add only 1, because integer
                                 // division drops the odd tile.
                                 fruitCounts[k].setVisible(false);
                              }
                           }
                        }
                     }

                     // Same sound and floating score as a pair cleared by autoMatchLoop.
                     SoundPlayer.play("yx_boom.ogg", false);
                     GameManager.addItemCountRect((byte) 1, GameManager.baseScore, first.startX, first.startY, first.startX, first.startY - 50);
                     GameManager.addItemCountRect((byte) 1, GameManager.baseScore, second.startX, second.startY, second.startX, second.startY - 50);
                     break;
                  }

                  previous = second;
               }
            }
         }
      }

      GameManager.bonusTime = SystemClock.elapsedRealtime();
   }

   /**
    * Returns touch handling to the board: with the flags cleared and obstacles null, pickNode,
    * onTouchMove and onTouchEnd take their board paths. obstacleEndTimerId goes to 0, so
    * startItemTimer later has no earlier id to cancel.
    */
   public final void clearObstacles() {
      this.obstacleEnabled = false;
      this.obstacleStarted = false;
      obstacles = null;
      obstacleEndTimerId = 0;
   }

   /**
    * Refreshes the four power-up buttons from GameSettings stock. When every stock is 0 and no
    * slot is active, all count labels are hidden, the refresh, bomb and magic star buttons get
    * frames 20, 21 and 22 of ui1 with property 3 set to 1, and the prompt button gets frame 64
    * with TutorialStep1 as listener 2. Otherwise each button whose propCounts entry is 0 shows its
    * count with value 0 or, at zero stock, value 1 with the label hidden.
    */
   public final void autoMatchLoopInstance() {
      if (GameSettings.pinCount == 0 && GameSettings.rainbowCount == 0 && GameSettings.bombCount == 0 && GameSettings.magnetCount == 0 && powerUpSlots[0][1] == 0 && powerUpSlots[1][1] == 0 && powerUpSlots[2][1] == 0 && powerUpSlots[3][1] == 0) {
         promptCountLabel.setVisible(false);
         refreshCountLabel.setVisible(false);
         bombCountLabel.setVisible(false);
         magicStarCountLabel.setVisible(false);
         refreshButton.setAnimation(Animation.load("ui1", 20));
         refreshButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
         bombButton.setAnimation(Animation.load("ui1", 21));
         bombButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
         magicStarButton.setAnimation(Animation.load("ui1", 22));
         magicStarButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
         promptNode.setAnimation(Animation.load("ui1", 64));
         promptNode.setListener(2, new TutorialStep1(this));
      } else {
         // propCounts is indexed 0 prompt, 1 refresh, 2 magic star, 3 bomb, the mapping onCreate
         // also uses; a button whose entry is not 0, such as the -1 that onCreate treats as
         // disabled, keeps its current look.
         if (GameSettings.propCounts[0] == 0) {
            if (GameSettings.pinCount == 0) {
               promptNode.setAnimation(Animation.load("ui1", 19));
               promptNode.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
               promptCountLabel.setVisible(false);
            } else {
               promptNode.setAnimation(Animation.load("ui1", 19));
               promptNode.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
               promptCountLabel.setProperty((byte) 1, new Object[]{Short.valueOf(GameSettings.pinCount)});
               promptCountLabel.setVisible(true);
            }
         }

         if (GameSettings.propCounts[1] == 0) {
            if (GameSettings.rainbowCount == 0) {
               refreshButton.setAnimation(Animation.load("ui1", 20));
               refreshButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
               refreshCountLabel.setVisible(false);
            } else {
               refreshButton.setAnimation(Animation.load("ui1", 20));
               refreshButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
               refreshCountLabel.setProperty((byte) 1, new Object[]{Short.valueOf(GameSettings.rainbowCount)});
               refreshCountLabel.setVisible(true);
            }
         }

         if (GameSettings.propCounts[3] == 0) {
            if (GameSettings.bombCount == 0) {
               bombButton.setAnimation(Animation.load("ui1", 21));
               bombButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
               bombCountLabel.setVisible(false);
            } else {
               bombButton.setAnimation(Animation.load("ui1", 21));
               bombButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
               bombCountLabel.setProperty((byte) 1, new Object[]{Short.valueOf(GameSettings.bombCount)});
               bombCountLabel.setVisible(true);
            }
         }

         if (GameSettings.propCounts[2] == 0) {
            if (GameSettings.magnetCount == 0) {
               magicStarButton.setAnimation(Animation.load("ui1", 22));
               magicStarButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
               magicStarCountLabel.setVisible(false);
            } else {
               magicStarButton.setAnimation(Animation.load("ui1", 22));
               magicStarButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
               magicStarCountLabel.setProperty((byte) 1, new Object[]{Short.valueOf(GameSettings.magnetCount)});
               magicStarCountLabel.setVisible(true);
            }
         }
      }
   }

   /**
    * Each frame spins the light, draws the form's children, then, while the light is visible, dims
    * the whole screen and draws lightNode and colorNode above it. The currentState switch then
    * decides whether the board is updated, drawn or left out, and hintNode is drawn last. Any
    * exception is logged and the rest of that frame is skipped.
    */
   @Override
   public final void draw(SpriteBatch batch, float parentX, float parentY) {
      try {
         if (this.lightNode.isVisible()) {
            this.lightAngle += 5;
            if (this.lightAngle > 360) {
               this.lightAngle %= 360;
            }

            // The pivot is half the node's width and height, halved with a shift, so the light
            // turns about its centre.
            this.lightNode.setRotation((float) (this.lightNode.width >> 1), (float) (this.lightNode.height >> 1), (float) -this.lightAngle);
         }

         super.draw(batch, parentX, parentY);
         if (this.lightNode.isVisible()) {
            // dim the screen behind the light effect
            batch.end();
            // A ShapeRenderer and a SpriteBatch cannot both be drawing at once, so the batch is
            // ended before the rectangle and begun again after it. The rectangle covers the screen
            // size divided by Engine.scaleX and Engine.scaleY.
            Engine.prepareShapes();
            Engine.shapes.begin(ShapeRenderer.ShapeType.Filled);
            Engine.shapes.setColor(0.0F, 0f, 0f, 0.5F);
            Engine.shapes.rect(0.0F, 0.0F, HlgeConfig.CONF_SCREEN_WIDTH / Engine.scaleX, HlgeConfig.CONF_SCREEN_HEIGHT / Engine.scaleY);
            Engine.shapes.end();
            batch.begin();
            // Drawn after the dim rectangle so they stay bright above it.
            this.lightNode.draw(batch, this.lightNode.x, this.lightNode.y);
            this.colorNode.draw(batch, this.colorNode.x, this.colorNode.y);
         }

         switch (currentState) {
            case 0:
               if (startEffect != null) {
                  startEffect.draw(batch, startEffect.x, startEffect.y);
               }

               if (startEffect.scaleX == 1.0F && startEffect.scaleY == 1.0F && startEffectTimer == -1) {
                  startEffectTimer = 0;
               }

               if (startEffectTimer != -1 && ++startEffectTimer >= 10) {
                  startEffect.dispose();
                  startEffect = null;
                  startEffectTimer = -1;
               }
               break;
            case 1:
               // State 1 is the only one that calls board.update; in states 2, 6, 8 and 9 the
               // board is only drawn.
               ++frameCounter;
               updateBars();
               this.board.update();
               this.board.draw(batch);
               if (extraNode != null && extraNode.drawable != null) {
                  extraNode.draw(batch);
               }

               if (frameCounter == 20) {
                  frameCounter = 0;
               }

               drawActiveSlots();
               break;
            case 2:
               updateBars();
               this.board.draw(batch);
               drawActiveSlots();
               // In state 2 the sprite in GameManager.selectedSprite is drawn over the board.
               if (GameManager.selectedSprite != null) {
                  GameManager.selectedSprite.draw(batch, GameManager.selectedSprite.x, GameManager.selectedSprite.y);
               }
               break;
            case 6:
               updateBars();
               this.board.draw(batch);
               drawActiveSlots();
               break;
            case 8:
               updateBars();
               this.board.draw(batch);
               drawActiveSlots();
               break;
            case 9:
               updateBars();
               this.board.draw(batch);
               drawActiveSlots();
               break;
            default:
               break;
         }

         // Drawn after the state switch so the hint node sits above the board.
         if (hintNode != null && hintNode.isVisible()) {
            hintNode.draw(batch, hintNode.x, hintNode.y);
         }

         boolean bonus = bonusActive;
      } catch (Exception e) {
         Log.e("FruitLinkGame", "run paint in GameForm");
      }
   }

   @Override
   public final void onFire(short id, int count) {
      // The time boost count drops by one per firing and is held between 0 and powerUpCap: 0 stays
      // 0, and a value above the cap is cut back to it.
      if (id == timeBoostSlot[0]) {
         --timeBoostSlot[1];
         if (timeBoostSlot[1] < 0) {
            timeBoostSlot[1] = 0;
         }

         if (timeBoostSlot[1] >= powerUpCap) {
            timeBoostSlot[1] = powerUpCap;
         }
      }

      // Each active slot counts its firings; on the 50th it becomes inactive, its timer is
      // cancelled, and the buttons are refreshed through autoMatchLoopInstance if that power-up's
      // stock is now 0. Slot order is 0 pin, 1 rainbow, 2 bomb, 3 magnet.
      for (int i = 0; i < powerUpSlots.length; ++i) {
         if (id == powerUpSlots[i][0]) {
            powerUpSlots[i][2]++;
            if (powerUpSlots[i][2] == 50) {
               powerUpSlots[i][1] = 0;
               powerUpSlots[i][2] = 0;
               TimerManager.cancel(new short[]{id});
               if (i == 0 && GameSettings.pinCount == 0) {
                  this.autoMatchLoopInstance();
               } else if (i == 1 && GameSettings.rainbowCount == 0) {
                  this.autoMatchLoopInstance();
               } else if (i == 2 && GameSettings.bombCount == 0) {
                  this.autoMatchLoopInstance();
               } else if (i == 3 && GameSettings.magnetCount == 0) {
                  this.autoMatchLoopInstance();
               }
            }
         }
      }

      // The obstacles are cleared only on the firing that reports count 1.
      if (id == obstacleEndTimerId && count == 1) {
         this.clearObstacles();
      }

      // When the fired id equals reserveItemId, that timer is cancelled and the obstacles are
      // cleared.
      if (id == this.reserveItemId) {
         TimerManager.cancel(new short[]{this.reserveItemId});
         this.clearObstacles();
      }

      // && stops early, so shuffleCounter grows only when the id matches; the timer is cancelled
      // on a firing where the counter is at least 5 and shuffleReady is set.
      if (id == shuffleItemId && ++shuffleCounter >= 5 && this.shuffleReady) {
         TimerManager.cancel(new short[]{shuffleItemId});
         shuffleCounter = 0;
      }
   }

   @Override
   public final void setArgs(Object... args) {
      super.setArgs(args);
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

   @Override
   public final boolean touchDown(float touchX, float touchY, int pointer, int button) {
      ++this.touchDepth;
      boolean handled;
      if (pointer == 0 && this.touchDepth == 1) {
         this.touchEnabled = true;
         handled = super.touchDown(touchX, touchY, pointer, button);
      } else {
         handled = false;
      }
      return handled;
   }

   @Override
   public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
      boolean handled = false;
      if (pointer == 0 || pointer == 1) {
         if (this.touchDepth == 1) {
            --this.touchDepth;
         } else {
            this.touchDepth = 0;
         }
      }

      if (this.touchDepth == 0) {
         this.touchEnabled = false;
         handled = super.touchUp(screenX, screenY, pointer, button);
      }

      return handled;
   }

   @Override
   public final Node pickNode(float touchX, float touchY) {
      Node result = this;
      try {
         GameManager.lastActionTime = SystemClock.elapsedRealtime();
         if (this.touchEnabled) {
            this.touchEnabled = false;
            if (GameManager.pendingRemovals.size() > 0) {
               GameManager.pendingRemovals.removeAllElements();
            }

            Node picked = super.pickNode(touchX, touchY);
            Node prompt = this.findChild("prompt");
            // Hint markers are removed when the touch is outside the prompt button's rectangle,
            // except on level 1 while GameSettings.showHints[1] is false, where they are kept.
            if (!Tools.inRect(touchX, touchY, prompt.x, prompt.y, prompt.width + prompt.x, prompt.y + prompt.height) && (GameManager.level != 1 || GameSettings.showHints[1])) {
               promptActors.removeAllElements();
            }

            // With obstacles up, a touch that hits no child returns this form and the board gets
            // no tap.
            if (this.obstacleEnabled && obstacles != null) {
               // a swipe on the obstacles is measured from here
               this.touchStartX = touchX;
               this.touchStartY = touchY;
               if (picked != null) {
                  result = picked;
               }
            } else if (picked != null) {
               result = picked;
            } else if (GameManager.active) {
               this.board.handleTap((short) touchX, (short) touchY);
            }
         } else {
            result = null;
         }
      } catch (Exception e) {
         Log.e("FruitLinkGame", "exception in GameForm run onTouchDown");
         result = null;
      }

      return result;
   }

   @Override
   public final boolean onTouchMove(float touchX, float touchY) {
      boolean handled;
      try {
         if (this.obstacleEnabled && obstacles != null) {
            if (obstacles.length == 4) {
               if (this.obstacleIndex > 3) {
                  return super.onTouchMove(touchX, touchY);
               }
            } else if (obstacles.length == 1) {
            }

            handled = super.onTouchMove(touchX, touchY);
         } else {
            this.findChild("prompt");
            if (GameManager.active) {
               this.board.onTouch((short) touchX, (short) touchY);
            }

            handled = super.onTouchMove(touchX, touchY);
         }
      } catch (Exception e) {
         Log.e("FruitLinkGame", "exception in GameForm run onTouchMove");
         handled = false;
      }

      return handled;
   }

   @Override
   public final boolean onTouchEnd(float touchX, float touchY) {
      float targetX = -200.0F;
      boolean handled;
      if (this.obstacleEnabled && obstacles != null) {
         if (obstacles.length == 4) {
            if (this.obstacleIndex > 3) {
               return super.onTouchEnd(touchX, touchY);
            }

            this.lastTouchX = touchX;
            this.lastTouchY = touchY;
            // swipe direction: 0 up, 1 right, 2 down, 3 left
            int direction;
            // The larger axis wins, and a tie counts as vertical, so a touch that does not move
            // gives direction 0. Example: from (100, 300) to (180, 320), dx 80 beats dy 20 and x
            // grew, so the direction is 1.
            if (Math.abs(this.lastTouchX - this.touchStartX) > Math.abs(this.lastTouchY - this.touchStartY)) {
               if (this.lastTouchX > this.touchStartX) {
                  direction = 1;
               } else {
                  direction = 3;
               }
            } else if (this.lastTouchY > this.touchStartY) {
               direction = 2;
            } else {
               direction = 0;
            }

            if (((Short) obstacles[this.obstacleIndex].getProperty((byte) 2)).shortValue() == direction) {
               float targetY;
               // Targets lie off screen: up goes to y -200, down to y 1054, right to x 680, and
               // left keeps targetX at its starting -200.
               switch (direction) {
                  case 0:
                     targetX = obstacles[this.obstacleIndex].x;
                     targetY = -200.0F;
                     break;
                  case 2:
                     targetX = obstacles[this.obstacleIndex].x;
                     targetY = 1054.0F;
                     break;
                  case 3:
                     targetY = obstacles[this.obstacleIndex].y;
                     break;
                  default:
                     targetX = 680.0F;
                     targetY = obstacles[this.obstacleIndex].y;
                     break;
               }

               // Only the tween of the fourth obstacle, index 3, gets the FormResetListener
               // callback, so it runs once the last one has left.
               if (this.obstacleIndex == 3) {
                  TweenHelper.moveTo(obstacles[this.obstacleIndex], targetX, targetY, 0.6F).setCallback(new FormResetListener(this));
               } else {
                  TweenHelper.moveTo(obstacles[this.obstacleIndex], targetX, targetY, 0.6F);
               }

               ++this.obstacleIndex;
            }
         } else if (obstacles.length == 1) {
         }

         handled = super.onTouchEnd(touchX, touchY);
      } else {
         Node prompt = this.findChild("prompt");
         if (!Tools.inRect(touchX, touchY, prompt.x, prompt.y, prompt.width + prompt.x, prompt.y + prompt.height) && (GameManager.level != 1 || GameSettings.showHints[1])) {
            promptActors.removeAllElements();
         }

         GameManager.clearSelection();
         handled = super.onTouchEnd(touchX, touchY);
      }

      return handled;
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      Engine.setMode(2);
      if (SoundPlayer.enabled) {
         SoundPlayer.playMusic("game_bgm.mp3");
      }

      this.firstButton = this.findChild("btn0");
      hintNode = null;
      this.lightNode = this.findChild("label_light");
      this.lightNode.setVisible(false);
      this.colorNode = this.findChild("label_color");
      this.colorNode.setVisible(false);
      bonusActive = false;
      this.shuffleReady = false;
      scoreLabel = this.findChild("score");
      scoreLabel.setProperty((byte) 1, new Object[]{Integer.valueOf(0)});
      // scoreBar and timeBar are the same "progress" node. updateBars drives it from the timer or
      // from powerUpCap depending on GameManager.boardLocked, never both in one frame.
      RecoveryBar scoreProgress = (RecoveryBar) this.findChild("progress");
      scoreBar = scoreProgress;
      scoreProgress.setMaxOffset(scoreProgress.width);
      RecoveryBar timeProgress = (RecoveryBar) this.findChild("progress");
      timeBar = timeProgress;
      timeProgress.setMaxOffset(timeProgress.width);
      ScoreBar starProgress = (ScoreBar) this.findChild("scoreprogress");
      scoreProgressBar = starProgress;
      starProgress.setMax(starProgress.width);
      scoreProgressBar.reset();
      this.firstStar = this.findChild("star1");
      this.secondStar = this.findChild("star2");
      this.thirdStar = this.findChild("star3");
      // Stars sit along the bar at the fractions comboCounts[0] and comboCounts[1] of
      // comboCounts[2]. With a 300-pixel bar, 20-pixel stars and counts 1000, 2000, 3000, the
      // first star is at 280 × 1/3 ≈ 93.3 and the second at about 186.7; the third sits at the
      // bar's full width, 300.
      this.firstStar.setPosition((scoreProgressBar.width - this.firstStar.width) * ((float) GameManager.comboCounts[0] / GameManager.comboCounts[2]), this.firstStar.y);
      this.secondStar.setPosition((scoreProgressBar.width - this.secondStar.width) * ((float) GameManager.comboCounts[1] / GameManager.comboCounts[2]), this.secondStar.y);
      this.thirdStar.setPosition(scoreProgressBar.width, this.thirdStar.y);
      promptNode = this.findChild("prompt");
      bombButton = this.findChild("bomb");
      refreshButton = this.findChild("refresh");
      magicStarButton = this.findChild("magicstar");
      promptCountLabel = this.findChild("prompt").findChild("promptLabel");
      bombCountLabel = this.findChild("bomb").findChild("bombLabel");
      refreshCountLabel = this.findChild("refresh").findChild("refreshLabel");
      magicStarCountLabel = this.findChild("magicstar").findChild("bombLabel1");
      Node levelNode = this.findChild("level");
      int levelNumber = GameManager.level + 1;
      ((Label) levelNode.drawable).setText(String.valueOf(levelNumber));
      ((Label) promptCountLabel.drawable).setText(String.valueOf(GameSettings.pinCount));
      ((Label) bombCountLabel.drawable).setText(String.valueOf(GameSettings.bombCount));
      ((Label) refreshCountLabel.drawable).setText(String.valueOf(GameSettings.rainbowCount));
      ((Label) magicStarCountLabel.drawable).setText(String.valueOf(GameSettings.magnetCount));
      // A propCounts entry of -1 disables a button: property 3 gets value 2, the node stops taking
      // touches and its count is hidden. Any other value gives value 0, touch and a visible count.
      if (GameSettings.propCounts[0] == -1) {
         promptNode.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(2)});
         promptNode.setTouchable(false);
         promptCountLabel.setVisible(false);
      } else {
         promptNode.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
         promptNode.setTouchable(true);
         promptCountLabel.setVisible(true);
      }

      if (GameSettings.propCounts[1] == -1) {
         refreshButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(2)});
         refreshButton.setTouchable(false);
         refreshCountLabel.setVisible(false);
      } else {
         refreshButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
         refreshButton.setTouchable(true);
         refreshCountLabel.setVisible(true);
      }

      if (GameSettings.propCounts[2] == -1) {
         magicStarButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(2)});
         magicStarButton.setTouchable(false);
         magicStarCountLabel.setVisible(false);
      } else {
         magicStarButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
         magicStarButton.setTouchable(true);
         magicStarCountLabel.setVisible(true);
      }

      if (GameSettings.propCounts[3] == -1) {
         bombButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(2)});
         bombButton.setTouchable(false);
         bombCountLabel.setVisible(false);
      } else {
         bombButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
         bombButton.setTouchable(true);
         bombCountLabel.setVisible(true);
      }

      // It runs before the power-up slots are zeroed below, so it sees the active flags as they
      // stood when onCreate began.
      this.autoMatchLoopInstance();
      promptActors.removeAllElements();
      refreshing = false;
      stopped = false;
      pendingReset = false;

      // Timers from an earlier play are cancelled while their ids are still known, then every cell
      // of each slot is set to 0.
      for (int i = 0; i < powerUpSlots.length; ++i) {
         if (powerUpSlots[i][0] != 0) {
            TimerManager.cancel(new short[]{(short) powerUpSlots[i][0]});
         }
      }

      for (int i = 0; i < powerUpSlots.length; ++i) {
         for (int k = 0; k < powerUpSlots[i].length; ++k) {
            powerUpSlots[i][k] = 0;
         }
      }

      if (timeBoostSlot[0] != 0) {
         TimerManager.cancel(new short[]{(short) timeBoostSlot[0]});
         timeBoostSlot[0] = 0;
      }

      if (pendingCoords.size() > 0) {
         pendingCoords.removeAllElements();
      }

      this.board = new GameManager();
      GameManager.disableControls();
      this.board.reset();
      startEffectTimer = -1;
      startEffect = null;
      // With levelTimeMs of 120000, powerUpCap and the starting count in timeBoostSlot[1] are both
      // 120; onFire lowers that count by one on each firing of this timer, so it reaches 0 after
      // 120 firings.
      timeBoostSlot[0] = TimerManager.schedule(this, 1000, (byte) 2, 0);
      powerUpCap = levelTimeMs / 1000;
      GameManager.maxTime = levelTimeMs;
      timeBoostSlot[1] = powerUpCap;
      this.dragCount = 0;
      this.dragIndex = 0;
      // Obstacles from an earlier play are dropped, so the touch handlers take their board paths.
      if (obstacles != null) {
         obstacles = null;
      }

      for (int i = 0; i < fruitBgs.length; ++i) {
         fruitBgs[i] = this.findChild("fruit_bg" + i);
         fruitIcons[i] = this.findChild("fruit" + i);
         fruitCounts[i] = this.findChild("currentcount" + i);
      }

      targetBar = this.findChild("targetbar");
      targetNumLabel = this.findChild("targetnum");
      targetBar2 = this.findChild("targetbar2");
      // refreshFruitBars reads fruitBgs, fruitIcons, fruitCounts and the target bars found just
      // above.
      refreshFruitBars();
      urgencyLabel = this.findChild("label_urgency");
      urgencyLabel.setVisible(false);
      int mode = GameManager.gameMode;
      // Play begins in state 5: the timers just scheduled are paused and TipsRouter runs after a
      // 0.1-second tween. draw has no case for 5, so no board is painted in this state.
      changeState((byte) 5);
   }

   @Override
   public final void onShown() {
      super.onShown();
      this.touchEnabled = true;
      this.touchDepth = 0;
      GameManager.bonusTime = SystemClock.elapsedRealtime();
   }

   @Override
   public final void onCovered() {
      super.onCovered();
      System.out.println("run pause in GameForm");
   }

   /**
    * Places three obstacle_2 nodes with random frames 0 to 7 at fixed grid spots: (2, 8) gives
    * (116, 659), (4.5, 7) gives (258.5, 602) and (7, 8.5) gives (401, 687.5). Each then moves up
    * to y 234 over 2 seconds, keeping its x. The flags are set here directly, without
    * startItemTimer, and onTouchEnd's swipe handling applies only to four obstacles, so with three
    * a swipe reaches only the base handler.
    */
   final void setupRandomObstacles() {
      obstacles = new Node[3];

      for (byte i = 0; i < 3; ++i) {
         int variant = random.nextInt(8);
         obstacles[i] = new Node(this);
         obstacles[i].setAnimation(Animation.load("obstacle_2", (short) variant));
         obstacles[i].setProperty((byte) 2, new Object[]{Integer.valueOf(variant)});
         double gridX;
         double gridY;
         switch (i) {
            case 0:
               gridX = 2.0D;
               gridY = 8.0D;
               break;
            case 1:
               gridX = 4.5D;
               gridY = 7.0D;
               break;
            default:
               gridX = 7.0D;
               gridY = 8.5D;
               break;
         }

         obstacles[i].setBounds((float) (gridX * 57.0D + 2.0D), (float) (gridY * 57.0D + 203.0D), (float) obstacles[i].width, (float) obstacles[i].height);
      }

      for (int i = 0; i < 3; ++i) {
         TweenHelper.moveTo(obstacles[i], obstacles[i].x, 234.0F, 2.0F);
      }

      this.obstacleEnabled = true;
      this.obstacleStarted = true;
   }

   /**
    * A single daoju node at (240, 427), fully opaque, then startItemTimer arms the obstacle timer;
    * onFire removes it when that timer fires with count 1. While it is up, touch moves and ends go
    * only to the base class.
    */
   public final void setupItemObstacle() {
      obstacles = new Node[1];
      obstacles[0] = new Node(this);
      obstacles[0].setAnimation(Animation.load("daoju", 0));
      obstacles[0].setBounds(240.0F, 427.0F, (float) obstacles[0].width, (float) obstacles[0].height);
      obstacles[0].setAlpha(1.0F);
      this.startItemTimer();
   }
}
