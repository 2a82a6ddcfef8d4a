/*
 * Shows the stage map. It lays out the stage sprites from saved records and lets the player drag
 * to pan the camera or pick a stage by pressing and releasing on it. It also keeps the lives
 * counter and its refill countdown current. onShown finds the layout nodes, catches the countdown
 * up with the time saved in Storage, reads level settings from a resource file and places the
 * balloon. When the static running flag is set, it starts a thread on run(), which plays the last
 * result, flies an icon toward the lottery button and, once advancePending is set, moves the
 * balloon on. Many fields are static, so their values outlive any one instance, and draw refreshes
 * the gold, lives and lottery widgets on every frame.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.garrilio.lib.Engine;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.util.Storage;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.world.WorldManager;
import com.garrilio.lib.world.WorldSprite;
import com.velbeno.fruit.hero.menu.GameState;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Iterator;

/**
 * onFire is the TimerCallback that ticks the lives countdown, and run() is the body of the result
 * thread that onShown starts.
 */
public final class StageSelectScreen extends Form implements TimerCallback, Runnable {
   // running, levelComplete, lotteryFull, resultHandled and advancePending are read by run()'s
   // thread while the frame and its callbacks set them
   public static volatile boolean running;
   public static boolean nextStagePending;
   public static boolean lotteryActive;
   public static int lastLevel;
   public static volatile boolean levelComplete = false;
   public static boolean mapTransitioning = false;
   /**
    * 9 means no timer is scheduled: stopTimer and onShown put it back to 9, and onShown cancels
    * only when the id differs.
    */
   public static short timerId = 9;
   public static int lotteryCount = 0;
   /**
    * draw switches the lottery widgets to their full state once lotteryCount reaches this value.
    */
   public static int lotteryTarget = 100;
   public static volatile boolean lotteryFull = false;
   public static int pendingStageGroup = 0;
   public static boolean autoSelectStage = false;
   public static boolean exitRequested = false;
   public static int selectedStage = 0;
   static boolean introShown = false;
   /**
    * onShown replaces this placeholder with the layout's "lottery_particle" node.
    */
   public static Node lotteryParticle = new Node(null);
   private int cameraX;
   private int cameraY;
   private WorldSprite balloon;
   boolean paused;
   boolean threadStopped;
   private int nextLevel;
   private WorldSprite touchedStage;
   private int maxCameraX;
   private int maxCameraY;
   private int minCameraX;
   private int minCameraY;
   private Node mapBackdrop;
   /**
    * run() only plays a result while this is false, and onShown clears it only when running is
    * set, so a plain opening plays nothing.
    */
   private volatile boolean resultHandled = true;
   /**
    * When run() sees this set and the level just played equals lastLevel, it opens the following
    * stage.
    */
   volatile boolean advancePending = false;
   private boolean scrolling = false;
   /**
    * Row 0 holds the last position of pointer 0, and row 1 holds that of any pointer above 0;
    * touchDragged reads only row 0.
    */
   private float[][] touchPoints = new float[][]{{0.0F, 0.0F}, {0.0F, 0.0F}};
   Node goldLabel = null;
   Node lifeButton = null;
   Node lifeStateIcon = null;
   Node lifeLabel = null;
   private boolean lifeFull = false;
   Node minuteLabel = null;
   Node secondLabel = null;
   Node mapBackground = null;
   LotteryProgressBar lotteryBar = null;
   public Node lotteryBarFull = null;
   public Node lotteryButtonFull = null;
   public Node lotteryButtonEmpty = null;
   public Node lotteryBarEmpty = null;
   Node lotteryLabel = null;
   int state = 0;
   boolean animating = false;
   Node flyingIcon = null;
   Node stageParticle = new Node(null);
   boolean leaving = false;
   /** Steps of lottery progress the flying icon adds when it lands. */
   int stageCounter;
   /** Set once the lottery bar fills; the map then stops selecting stages by itself. */
   boolean mapReady;

   /**
    * Layout nodes are not looked up here; onShown finds them by name every time the screen is
    * shown.
    */
   public StageSelectScreen(Node stageTable) {
      super(stageTable);
      WorldManager.setListener(new PassThroughFilter(this));
      this.loadLayout("selectstage");
   }

   private void centerOnBalloon() {
      // Centers the balloon in the view. For example, with balloon.x 300, width 60 and a camera
      // width of 480, cameraX = 300 - 210 = 90, before clamping.
      this.cameraX = (int)(this.balloon.x - (camera.width - this.balloon.width) / 2);
      this.cameraY = (int)(this.balloon.y - (camera.height - this.balloon.height) / 2);
      Log.e("tag", new StringBuilder().append("当前视角的位置").append(this.cameraX).append("      y").append(this.cameraY).toString());
      // Clamping before setPosition keeps the view inside the bounds that onShown sets. Note the
      // argument order: max X, min X, max Y, min Y.
      this.clampCamera(this.maxCameraX, this.minCameraX, this.maxCameraY, this.minCameraY);
      camera.setPosition(this.cameraX, this.cameraY);
   }

   /**
    * onShown reads the "lm" and "ls" values back to resume the countdown.
    */
   public static void saveRemainingTime(long minutes, long seconds) {
      Storage.putLong("lm", minutes);
      Storage.putLong("ls", seconds);
      // the countdown is taken from the time it was saved at
      GameSettings.saveTimestamp();
   }

   private void moveBalloon(WorldSprite item) {
      Log.e("tag", "气球移动 ，执行了吗？？？？？？？？");
      // Flies the balloon over two seconds to a point three quarters of its height above the item;
      // with a height of 80 that is item.y - 60. StageItemCallback receives the item for when the
      // flight ends.
      aurelienribon.tweenengine.Tween.to(this.balloon, 0, 2.0F).target(item.x, item.y - this.balloon.height * 3 / 4)
            .ease(aurelienribon.tweenengine.equations.Quad.INOUT).start(Engine.tweenManager).setCallback(new StageItemCallback(this, item));
   }

   private void recordTouch(int touchX, int touchY, int pointer) {
      // Pointer 0, and any negative pointer, goes to row 0, which is the only row drags use.
      if (pointer > 0) {
         this.touchPoints[1][0] = (float)touchX;
         this.touchPoints[1][1] = (float)touchY;
      } else {
         this.touchPoints[0][0] = (float)touchX;
         this.touchPoints[0][1] = (float)touchY;
      }

   }

   // Keeps the camera position inside the map bounds.
   private void clampCamera(int maxX, int minX, int maxY, int minY) {
      // Each axis is clamped separately. For example, with min 0 and max 480, -15 becomes 0 and
      // 600 becomes 480.
      if (this.cameraX < minX) {
         this.cameraX = minX;
      } else if (this.cameraX > maxX) {
         this.cameraX = maxX;
      }

      if (this.cameraY < minY) {
         this.cameraY = minY;
      } else if (this.cameraY > maxY) {
         this.cameraY = maxY;
      }

   }

   public static void selectStage(int stageNumber) {
      // stageNumber is 1-based and GameManager.level is 0-based, so a value of 0 or below is
      // ignored. The byte cast holds stage numbers up to 128.
      if (stageNumber - 1 >= 0) {
         GameManager.level = (byte)(stageNumber - 1);
         nextStagePending = false;
         selectedStage = stageNumber;
         Log.e("tag", "选择的关为" + (int)GameManager.level);
         int level = GameManager.level + 1;
         Log.e("tag", "读取数据了吗");
         // The level passed here is 1-based again, and the stage view is pushed only after
         // loading.
         GameSettings.loadStage(level);
         ScreenManager.push("StageView", "stageshop");
      }
   }

   /**
    * index is 0-based and a stage sprite stores it 1-based in params[1], so index 4 matches
    * params[1] == 5. The first match is returned; with no match the result is null.
    */
   private WorldSprite findStageItem(int index) {
      Iterator iterator = world.sprites.iterator();
      WorldSprite sprite;
      while (iterator.hasNext()) {
         sprite = (WorldSprite)iterator.next();
         if (sprite instanceof WorldSprite && sprite.params != null && sprite.params[0] == 0 && sprite.params[1] == index + 1) {
            return sprite;
         }
      }

      sprite = null;
      return sprite;
   }

   /** Opens the map behind the loading screen, which shows it when its animation ends. */
   public static void open() {
      // loadingTarget is set before the push so that the loading screen sees it when it opens.
      GameState.loadingTarget = 0;
      ScreenManager.push(null, "loadingmap");
   }

   /** Clearing the newest stage counts one step toward the lottery. */
   void incrementLotteryCounter() {
      lotteryCount++;
      // The count is written and saved at once, and onShown reads it back from "lotteryNum".
      Storage.putInt("lotteryNum", lotteryCount);
      Storage.save();
   }

   // Moves the obstacles of already reached stages out of the visible map.
   final void hideClearedObstacles(int value) {
      for (WorldSprite sprite : world.sprites) {
         // Obstacle sprites have params[0] == 4. A value of 3 moves every obstacle with params[1]
         // up to 4, and only x changes.
         if (sprite instanceof WorldSprite && sprite.params != null && sprite.params[0] == 4 && sprite.params[1] <= value + 1) {
            Log.e("tag", new StringBuilder().append("value的值为").append(value).toString());
            sprite.setPosition(1000.0F, sprite.y);
            Log.e("tag", "调用了吗？");
         }
      }
   }

   public static void stopTimer() {
      // Setting 9 again lets onShown know that no timer is left to cancel.
      TimerManager.cancel(timerId);
      timerId = 9;
   }

   void initStageItems() {
      // The first stage is marked open on every initialisation.
      GameSettings.markLevelOpened((short) 0);
      // When no value is stored, lastLevel keeps whatever static value it already has.
      if (Storage.hasInt("p_last_o_l")) {
         lastLevel = Storage.getInt("p_last_o_l");
      }

      for (WorldSprite sprite : world.sprites) {
         if (sprite instanceof WorldSprite && sprite.params != null) {
            switch(sprite.params[0]) {
            case 0:
               // collectionRecords is 0-based, while params[1] is the 1-based stage number.
               int level = sprite.params[1] - 1;
               // Each group in params[2] has nine actions starting at params[2] * 9. For group 2
               // (base 18), the last reached stage plays action 19 and other stages with no record
               // play 20. A stage with record r shows 20 + r. Sprites whose column 1 is not 1 keep
               // frame 0 of the base action.
               sprite.setAnimation(Animation.load("stageitem", sprite.params[2] * 9));
               sprite.drawable.setPlayMode((byte)4, new short[]{0});
               sprite.drawable.setSpeed(0.3F);
               if (GameSettings.collectionRecords[level][1] == 1 && GameSettings.collectionRecords[level][0] == 0) {
                  if (level == lastLevel) {
                     sprite.drawable.setAction((short)(sprite.params[2] * 9 + 1));
                     sprite.drawable.setPlayMode((byte)1, new short[]{0});
                  } else {
                     sprite.drawable.setAction((short)(sprite.params[2] * 9 + 2));
                     sprite.drawable.setPlayMode((byte)2, new short[]{0});
                  }
               } else if (GameSettings.collectionRecords[level][1] == 1 && GameSettings.collectionRecords[level][0] != 0) {
                  int endValue = GameSettings.collectionRecords[level][0];
                  sprite.drawable.setAction((short)(endValue + sprite.params[2] * 9 + 2));
                  sprite.drawable.setPlayMode((byte)4, new short[]{0});
               }
               break;
            case 4:
               short[] itemParams = sprite.params;
               break;
            case 5:
               // The balloon is the sprite with params[0] == 5; if there are several, the last one
               // found is used.
               this.balloon = sprite;
               break;
            default:
               break;
            }
         }
      }

      Log.e("tag", "lastlevel" + lastLevel);
      if (lastLevel == 0) {
         // introShown is static, so the intro callback fires at most once per process, and only
         // while lastLevel is 0.
         if (!introShown) {
            introShown = true;
            TweenHelper.fadeTo(new Node(null), 0.0F, 1.0F).setCallback(new StageAdvanceCallback(this));
         }
      }

      this.hideClearedObstacles(lastLevel);
   }

   @Override
   public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y) {
      super.draw(batch, x, y);
      // Gold is pushed to its label on every frame, so changes made elsewhere show up at once.
      this.goldLabel.setProperty((byte)1, new Object[]{Long.valueOf(GameSettings.gold)});
      if (GameSettings.unlimitedLives) {
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{2});
         this.lifeLabel.setVisible(false);
      } else if (GameSettings.lives >= 5) {
         this.lifeFull = true;
         GameSettings.lives = 5;
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
         // The label shows lives plus extra lives whenever there are extra lives.
         if (GameSettings.extraLives == 0) {
            this.lifeLabel.setProperty((byte)1, new Object[]{Integer.valueOf(GameSettings.lives)});
         } else {
            this.lifeLabel.setProperty((byte)1, new Object[]{Integer.valueOf(GameSettings.lives + GameSettings.extraLives)});
         }
      } else if (GameSettings.lives + GameSettings.extraLives >= 5) {
         this.lifeFull = true;
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
         this.lifeLabel.setProperty((byte)1, new Object[]{Integer.valueOf(GameSettings.lives + GameSettings.extraLives)});
      } else if (GameSettings.lives + GameSettings.extraLives < 5) {
         // The countdown labels show only while lives plus extra lives stay below 5.
         this.lifeFull = false;
         this.minuteLabel.setVisible(true);
         this.secondLabel.setVisible(true);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
         this.lifeLabel.setProperty((byte)1, new Object[]{Integer.valueOf(GameSettings.lives + GameSettings.extraLives)});
      }

      // lotteryFull and mapReady follow lotteryCount >= lotteryTarget on every render.
      if (lotteryCount < lotteryTarget) {
         lotteryFull = false;
         this.mapReady = false;
         this.lotteryBarFull.setVisible(false);
         this.lotteryButtonFull.setVisible(false);
         this.lotteryButtonEmpty.setVisible(true);
         float progress = (float)this.lotteryBar.width / lotteryTarget;
         this.lotteryBar.setValue(progress);
      } else {
         lotteryFull = true;
         // While the lottery is full, the particle animation is loaded again on every frame.
         lotteryParticle.setVisible(true);
         lotteryParticle.setAnimation(Animation.load("Particle", 7));
         lotteryParticle.setProperty((byte)3, new Object[]{Byte.valueOf((byte)2), Integer.valueOf(1)});
         this.lotteryBarFull.setVisible(true);
         this.lotteryButtonFull.setVisible(true);
         this.lotteryButtonEmpty.setVisible(false);
      }

      // The flying icon is drawn after the form, so it appears above the map widgets.
      if (this.flyingIcon != null) {
         this.flyingIcon.draw(batch);
      }

   }

   @Override
   public final boolean touchDragged(int x, int y, int pointer) {
      // The camera moves by the finger's travel since the last recorded point. A drag from x 200
      // to 180 with camera.x 50 gives 70.
      this.cameraX = (int)(this.touchPoints[0][0] - (float)x + camera.x);
      this.cameraY = (int)(this.touchPoints[0][1] - (float)y + camera.y);
      this.clampCamera(this.maxCameraX, this.minCameraX, this.maxCameraY, this.minCameraY);
      camera.setPosition(this.cameraX, this.cameraY);
      // Recording after the move makes the next drag measure from this point.
      this.recordTouch(x, y, pointer);
      return super.touchDragged(x, y, pointer);
   }

   @Override
   public final boolean touchDown(int x, int y, int pointer, int button) {
      // Stage presses are ignored while the result thread is active.
      if (!running) {
         Log.e("taggggggggg", new StringBuilder().append(lastLevel).append("当前关为").toString());
         for (WorldSprite sprite : world.sprites) {
            if (sprite instanceof WorldSprite && sprite.params != null) {
               // Sprite bounds are cut to short for Tools.hitTest.
               short screenX = (short)((int)sprite.x);
               short screenY = (short)((int)sprite.y);
               short screenWidth = (short)sprite.width;
               short screenHeight = (short)sprite.height;
               short[] frame = new short[]{screenX, screenY, screenWidth, screenHeight};
               // The screen touch is scaled by the engine factors and shifted by the camera into
               // map coordinates.
               int touchX = (int)((float)x * Engine.scaleX + camera.x);
               int touchY = (int)((float)y * Engine.scaleY + camera.y);
               boolean hit = Tools.hitTest(touchX, touchY, frame);
               if (hit) {
                  switch(sprite.params[0]) {
                  case 0:
                     SoundPlayer.play("yx_click.ogg", false);
                     // With lastLevel 4, stages 1 to 5 can be chosen and stage 6 shows tip 1;
                     // later stages only click. The loop does not stop at a hit, so of several
                     // overlapping stages the last one checked wins.
                     if (sprite.params[1] <= lastLevel + 1) {
                        this.touchedStage = sprite;
                     } else if (sprite.params[1] == lastLevel + 2) {
                        GameState.tipType = 1;
                        ScreenManager.push("Tips", "tips");
                     }
                     break;
                  default:
                     break;
                  }
               }
            }
         }
      }

      this.recordTouch(x, y, pointer);
      return super.touchDown(x, y, pointer, button);
   }

   @Override
   public final boolean touchUp(int x, int y, int pointer, int button) {
      // A stage is chosen only if the release also falls inside the stage that was pressed.
      if (this.touchedStage != null) {
         short screenX = (short)((int)this.touchedStage.x);
         short screenY = (short)((int)this.touchedStage.y);
         short screenWidth = (short)this.touchedStage.width;
         short screenHeight = (short)this.touchedStage.height;
         short[] frame = new short[]{screenX, screenY, screenWidth, screenHeight};
         int touchX = (int)((float)x * Engine.scaleX + camera.x);
         int touchY = (int)((float)y * Engine.scaleY + camera.y);
         boolean hit = Tools.hitTest(touchX, touchY, frame);
         if (hit) {
            // The group is stored before selectStage pushes the stage view.
            pendingStageGroup = this.touchedStage.params[2];
            selectStage(this.touchedStage.params[1]);
         }
         // a later press that does not start on a stage selects nothing
         this.touchedStage = null;
      }

      return super.touchUp(x, y, pointer, button);
   }

   @Override
   protected final void onShown() {
      super.onShown();
      // Music starts only when sound is enabled.
      if (SoundPlayer.enabled) {
         SoundPlayer.playMusic("play.mp3");
      }

      this.stageParticle = this.findChild("particle");
      this.stageParticle.setVisible(false);
      (lotteryParticle = this.findChild("lottery_particle")).setVisible(false);
      mapTransitioning = false;
      this.mapBackground = this.findChild("mapback");
      this.mapBackground.drawable.setPlayMode((byte)4, new short[]{0});
      this.goldLabel = this.findChild("map_gold");
      this.lifeButton = this.findChild("btn00");
      this.lifeStateIcon = this.findChild("btn000");
      this.lifeLabel = this.findChild("map_life");
      this.minuteLabel = this.findChild("map_timeminute");
      this.secondLabel = this.findChild("map_timesecond");
      // These are the same lives cases as in draw; only the last one runs the countdown catch-up
      // and starts the timer.
      if (GameSettings.unlimitedLives) {
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{2});
      } else if (GameSettings.lives >= 5) {
         GameSettings.lives = 5;
         this.lifeFull = true;
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
      } else if (GameSettings.lives + GameSettings.extraLives >= 5) {
         this.lifeFull = true;
         this.minuteLabel.setVisible(false);
         this.secondLabel.setVisible(false);
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
      } else {
         this.lifeFull = false;
         this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
         // refreshLives runs before the saved countdown and time stamp are read.
         GameSettings.refreshLives();
         if (Storage.hasLong("lm")) {
            GameState.remainingMinutes = Storage.getLong("lm");
         }

         if (Storage.hasLong("ls")) {
            GameState.remainingSeconds = Storage.getLong("ls");
         }

         // The current time is taken in whole seconds, the same unit as the "ps" time stamp.
         long curTime = Calendar.getInstance().getTimeInMillis() / 1000L;
         if (Storage.hasLong("ps")) {
            GameState.lastLifeTime = Storage.getLong("ps");
         }

         // Lives regained while the game was closed, plus the leftover countdown.
         long elapseTime = curTime - GameState.lastLifeTime;
         long elapseMinute = elapseTime / 60L;
         long elapseSecond = elapseTime % 60L;
         // For example, with minutesPerLife 30 and 4000 s elapsed, that is 66 min 40 s: 2 lives
         // are regained and 6 min 40 s is left to take off the countdown.
         int totalLives = (int)(elapseMinute / GameState.minutesPerLife);
         elapseMinute %= GameState.minutesPerLife;
         // Lives regained while away never push the total past 5.
         GameSettings.lives = Math.min(5, totalLives + GameSettings.lives);
         GameSettings.saveLives();
         // The countdown ran out while away and wrapped into a new period. With 3:20 remaining and
         // 6:40 leftover, seconds become 59 - 20 = 39 and minutes 30 + 3 - 6 - 1 = 26, and one
         // more life is added.
         if (GameState.remainingMinutes < elapseMinute) {
            if (GameState.remainingSeconds <= elapseSecond) {
               GameState.remainingSeconds = 59L - (elapseSecond - GameState.remainingSeconds);
               GameState.remainingMinutes = GameState.minutesPerLife + GameState.remainingMinutes - elapseMinute - 1L;
            } else if (GameState.remainingSeconds > elapseSecond) {
               GameState.remainingSeconds -= elapseSecond;
               GameState.remainingMinutes = GameState.minutesPerLife + GameState.remainingMinutes - elapseMinute;
            }

            ++GameSettings.lives;
            if (GameSettings.lives >= 5) {
               GameSettings.lives = 5;
               this.lifeFull = true;
               this.minuteLabel.setVisible(false);
               this.secondLabel.setVisible(false);
               this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
               // In memory the countdown is zero, but minutesPerLife is what gets stored as the
               // minutes.
               GameState.remainingMinutes = 0L;
               GameState.remainingSeconds = 0L;
               saveRemainingTime(GameState.minutesPerLife, GameState.remainingSeconds);
            } else {
               saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
            }

            int lives = GameSettings.lives;
            GameSettings.saveLives();
         } else if (GameState.remainingMinutes == elapseMinute) {
            if (GameState.remainingSeconds <= elapseSecond) {
               ++GameSettings.lives;
               GameState.remainingSeconds = 59L - (elapseSecond - GameState.remainingSeconds);
               GameState.remainingMinutes = GameState.minutesPerLife - 1L;
               if (GameSettings.lives >= 5) {
                  GameSettings.lives = 5;
                  this.lifeFull = true;
                  this.minuteLabel.setVisible(false);
                  this.secondLabel.setVisible(false);
                  this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
                  GameState.remainingMinutes = 0L;
                  GameState.remainingSeconds = 0L;
                  saveRemainingTime(GameState.minutesPerLife, GameState.remainingSeconds);
               } else {
                  saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
               }

               int lives = GameSettings.lives;
               GameSettings.saveLives();
            } else if (GameState.remainingSeconds > elapseSecond) {
               // For example, 6:50 remaining with 6:40 leftover becomes 0:10.
               GameState.remainingMinutes = 0L;
               GameState.remainingSeconds -= elapseSecond;
               saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
            }
         } else if (GameState.remainingMinutes > elapseMinute) {
            // The countdown is still running. 10:50 less 6:40 is 4:10. 10:20 less 6:40 borrows a
            // minute: seconds 59 - 20 = 39 and minutes 10 - 7 = 3.
            if (GameState.remainingSeconds > elapseSecond) {
               GameState.remainingMinutes -= elapseMinute;
               GameState.remainingSeconds -= elapseSecond;
               saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
            } else if (GameState.remainingSeconds <= elapseSecond) {
               GameState.remainingSeconds = 59L - (elapseSecond - GameState.remainingSeconds);
               GameState.remainingMinutes -= elapseMinute + 1L;
               saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
            }
         }

         // Single-digit values get a leading zero, so 5 shows as "05".
         if (GameState.remainingMinutes < 10L) {
            if (this.minuteLabel != null) {
               ((Label)this.minuteLabel.drawable).setText(String.valueOf(new StringBuilder().append("0").append(GameState.remainingMinutes).toString()));
            }
         } else if (this.minuteLabel != null) {
            ((Label)this.minuteLabel.drawable).setText(String.valueOf(GameState.remainingMinutes));
         }

         if (GameState.remainingSeconds < 10L) {
            if (this.secondLabel != null) {
               ((Label)this.secondLabel.drawable).setText(String.valueOf(new StringBuilder().append("0").append(GameState.remainingSeconds).toString()));
            }
         } else if (this.secondLabel != null) {
            ((Label)this.secondLabel.drawable).setText(String.valueOf(GameState.remainingSeconds));
         }

         // Any earlier timer is cancelled first, since onFire reacts only to the id saved below.
         if (timerId != 9) {
            TimerManager.cancel(timerId);
            timerId = 9;
         }

         // Ticks every 1000 ms into onFire, which matches events against this id.
         timerId = TimerManager.schedule(this, 1000, (byte)2, 0);
         // This reloads what saveRemainingTime just stored, so after the full-lives branches the
         // minutes become minutesPerLife again.
         if (Storage.hasLong("lm")) {
            GameState.remainingMinutes = Storage.getLong("lm");
         }

         if (Storage.hasLong("ls")) {
            GameState.remainingSeconds = Storage.getLong("ls");
         }
      }

      try {
         // Each useful line looks like "{3,1,2}". The first value is stored one lower, giving the
         // row {2,1,2}. Lines that do not start with "{" or have no comma are skipped and do not
         // use up a row. Values beyond a row's length are dropped.
         InputStream is = Tools.openResource("collect_level.txt", (byte)2);
         if (is != null) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            int index = 0;

            while (true) {
               String str = br.readLine();
               // Reading stops at the end of the file or once every levelConfigs row is filled;
               // further lines are ignored.
               if (str == null || index >= GameManager.levelConfigs.length) {
                  break;
               }

               if (str.startsWith("{")) {
                  // A line that starts with "{" must contain "}", and parseByte takes only plain
                  // numbers from -128 to 127. A NumberFormatException is not caught here.
                  String content = str.substring(1, str.indexOf("}"));
                  if (content.indexOf(",") != -1) {
                     String[] array = content.split(",");

                     for (int i = 0; i < array.length && i < GameManager.levelConfigs[index].length; ++i) {
                        int num = Byte.parseByte(array[i]);
                        if (i == 0) {
                           int[] row = GameManager.levelConfigs[index];
                           --num;
                           row[i] = num;
                        } else {
                           GameManager.levelConfigs[index][i] = num;
                        }
                     }

                     ++index;
                  }
               }
            }

            is.close();
         }

         // The lottery count is reloaded only when reading the file raised no IOException.
         if (Storage.hasNumber("lotteryNum")) {
            lotteryCount = Storage.getNumber("lotteryNum");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.initStageItems();
      // The bounds are set before the camera is first centered, because centerOnBalloon clamps to
      // them.
      this.minCameraX = 0;
      this.minCameraY = 0;
      this.maxCameraX = 480;
      this.maxCameraY = 4608;
      this.centerOnBalloon();
      WorldSprite level = this.findStageItem(lastLevel);
      if (level != null) {
         // The balloon is placed above the last reached stage, and the second centering follows it
         // there.
         this.balloon.setPosition(level.x, level.y - this.balloon.height * 3 / 4);
         Log.e("tag", new StringBuilder().append("当前的关卡为").append(lastLevel).toString());
         // If the last reached stage already has a nonzero record, the next stage is opened (only
         // up to index 59) and the balloon flies there.
         // (with a result to play, the map moves on once that result has played)
         if (GameSettings.collectionRecords[lastLevel][0] != 0 && lastLevel < 59 && !running) {
            GameSettings.markLevelOpened((short)((byte)(lastLevel + 1)));
            this.moveBalloon(this.findStageItem(lastLevel + 1));
         }
      }

      this.centerOnBalloon();
      if (running) {
         // With a result to play, run() finds resultHandled false and plays it.
         this.resultHandled = false;
      }

      this.lotteryBar = (LotteryProgressBar)this.findChild("lotterybar");
      // The bar's maximum equals its width.
      this.lotteryBar.setMaxValue(this.lotteryBar.width);
      this.lotteryBar.reset();
      this.lotteryBarFull = this.findChild("lotteryBarFull0");
      this.lotteryButtonFull = this.findChild("lotteryBtnFull");
      this.lotteryButtonEmpty = this.findChild("lotteryBtnEmpty");
      this.lotteryBarEmpty = this.lotteryBar.findChild("lotteryBarEmpty");
      this.lotteryLabel = this.findChild("label0");
      this.lotteryBarFull.setVisible(false);
      this.lotteryButtonFull.setVisible(false);
      lotteryActive = false;
      this.mapBackdrop = this.findChild("mapback");
      if (running) {
         // The thread starts only after the lottery widgets are found, since run() reads
         // lotteryButtonEmpty.
         new Thread(this).start();
      }

      this.leaving = false;
   }

   @Override
   public final void onFire(short eventId, int count) {
      // Timer events with any other id are ignored.
      if (eventId == timerId) {
         // When seconds reach 0, they wrap to 59 and the minutes step down; 3:00 becomes 2:59. At
         // 0:00 a life is added and the countdown restarts at minutesPerLife - 1 minutes.
         if (GameState.remainingSeconds <= 0L) {
            GameState.remainingSeconds = 59L;
            if (GameState.remainingMinutes <= 0L) {
               if (GameSettings.lives < 5) {
                  ++GameSettings.lives;
               }

               if (GameSettings.lives >= 5) {
                  GameSettings.lives = 5;
                  this.lifeFull = true;
                  this.minuteLabel.setVisible(false);
                  this.secondLabel.setVisible(false);
                  this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
                  // The timer is cancelled once lives are full, but timerId keeps its value.
                  TimerManager.cancel(timerId);
                  GameState.remainingMinutes = 0L;
                  GameState.remainingSeconds = 0L;
               } else if (GameSettings.lives + GameSettings.extraLives >= 5) {
                  this.lifeFull = true;
                  this.minuteLabel.setVisible(false);
                  this.secondLabel.setVisible(false);
                  this.lifeStateIcon.drawable.setPlayMode((byte)4, new short[]{(short)(this.lifeFull ? 0 : 1)});
                  TimerManager.cancel(timerId);
                  GameState.remainingMinutes = 0L;
                  GameState.remainingSeconds = 0L;
               } else {
                  this.lifeFull = false;
                  GameState.remainingMinutes = GameState.minutesPerLife - 1L;
               }

               int lives = GameSettings.lives;
               GameSettings.saveLives();
               saveRemainingTime(GameState.remainingMinutes, GameState.remainingSeconds);
            } else {
               saveRemainingTime(GameState.remainingMinutes -= 1L, GameState.remainingSeconds);
            }
         } else {
            GameState.remainingSeconds -= 1L;
         }

         // The labels are refreshed on every tick, with the same zero padding as in onShown.
         if (GameState.remainingMinutes < 10L) {
            if (this.minuteLabel != null && this.minuteLabel.drawable != null) {
               ((Label)this.minuteLabel.drawable).setText(String.valueOf(new StringBuilder().append("0").append(GameState.remainingMinutes).toString()));
            }
         } else if (this.minuteLabel != null && this.minuteLabel.drawable != null) {
            ((Label)this.minuteLabel.drawable).setText(String.valueOf(GameState.remainingMinutes));
         }

         if (GameState.remainingSeconds < 10L && this.secondLabel.drawable != null) {
            if (this.secondLabel != null) {
               ((Label)this.secondLabel.drawable).setText(String.valueOf(new StringBuilder().append("0").append(GameState.remainingSeconds).toString()));
            }
         } else if (this.secondLabel != null && this.secondLabel.drawable != null) {
            ((Label)this.secondLabel.drawable).setText(String.valueOf(GameState.remainingSeconds));
         }
      }

   }

   // Plays the result of the stage just left, then moves on to the next stage if requested.
   @Override
   public final void run() {
      // The loop keeps polling until running is cleared or threadStopped is set.
      while (running && !this.threadStopped) {
         // This branch runs once per result, because resultHandled is set to true inside it.
         if (!this.resultHandled && levelComplete) {
            WorldSprite item = this.findStageItem(GameManager.level);
            this.cameraX = (int)(item.x - (camera.width - item.width) / 2);
            this.cameraY = (int)(item.y - (camera.height - item.height) / 2);
            this.clampCamera(this.maxCameraX, this.minCameraX, this.maxCameraY, this.minCameraY);
            camera.setPosition(this.cameraX, this.cameraY);
            int record = GameSettings.collectionRecords[GameManager.level][0];
            if (item != null) {
               Log.e("tag", new StringBuilder().append("第").append((int)GameManager.level).append("关 结算").toString());
               short endValue = item.params[2];
               // The result action is the group base plus record plus 5; for group 1 and record 2
               // that gives 9 + 2 + 5 = 16.
               item.drawable.setAction((short)(endValue * 9 + record + 5));
               item.drawable.setPlayMode((byte)2, new short[]{1});
               item.drawable.setSpeed(0.4F);
               this.stageParticle.setPosition(item.x - camera.x, item.y - camera.y);
               // The particle animation index is 11 minus the stage's group.
               this.stageParticle.setAnimation(Animation.load("Particle", 11 - item.params[2]));
               this.stageParticle.setProperty((byte)3, new Object[]{Byte.valueOf((byte)2), Integer.valueOf(1)});
               this.stageParticle.drawable.setSpeed(0.01F);
               this.stageParticle.setVisible(true);
               this.stageParticle.setListener(new HideTipCallback(this));
               this.resultHandled = true;
               // The icon flies over two seconds to the lottery button; LotteryTweenCallback gets
               // the record when it lands.
               if (!lotteryFull) {
                  this.flyingIcon = new Node(null);
                  this.flyingIcon.setPosition(item.x - camera.x, item.y - camera.y);
                  this.flyingIcon.setAnimation(Animation.load("ui_map", 7));
                  this.flyingIcon.drawable.setPlayMode((byte)1, new short[]{1});
                  this.flyingIcon.drawable.setSpeed(0.01F);
                  aurelienribon.tweenengine.Tween.to(this.flyingIcon, 0, 2.0F)
                        .ease(aurelienribon.tweenengine.equations.Quad.INOUT).target(480 - this.lotteryButtonEmpty.width, 854 - this.lotteryButtonEmpty.height / 2).start(Engine.tweenManager)
                        .setCallback(new LotteryTweenCallback(this, record));
               }

               item.setListener(2, new StageCheckCallback(this));
            }
         } else if (!this.resultHandled && !levelComplete) {
            this.resultHandled = true;
            if (!lotteryFull && !exitRequested) {
               WorldSprite item = this.findStageItem(GameManager.level);
               this.cameraX = (int)(item.x - (camera.width - item.width) / 2);
               this.cameraY = (int)(item.y - (camera.height - item.height) / 2);
               this.clampCamera(this.maxCameraX, this.minCameraX, this.maxCameraY, this.minCameraY);
               camera.setPosition(this.cameraX, this.cameraY);
               this.flyingIcon = new Node(null);
               this.flyingIcon.setPosition(item.x - camera.x, item.y - camera.y);
               this.flyingIcon.setAnimation(Animation.load("ui_map", 7));
               this.flyingIcon.drawable.setPlayMode((byte)1, new short[]{0});
               this.flyingIcon.drawable.setSpeed(0.1F);
               aurelienribon.tweenengine.Tween.to(this.flyingIcon, 0, 2.0F)
                     .ease(aurelienribon.tweenengine.equations.Quad.INOUT).target(480 - this.lotteryButtonEmpty.width, 854 - this.lotteryButtonEmpty.height / 2).start(Engine.tweenManager)
                     .setCallback(new LotteryBurstCallback(this));
            } else if (lotteryFull || exitRequested) {
               // When the lottery is full or an exit was requested, the saved stage may be opened
               // at once, and clearing running ends this loop.
               if (autoSelectStage) {
                  selectStage(selectedStage);
               }

               running = false;
            }
         }

         if (this.advancePending) {
            // Only clearing the newest reached stage opens the next one; stage index 59 instead
            // pushes tip 3.
            if (GameManager.level == lastLevel) {
               if (GameManager.level < 59) {
                  this.nextLevel = GameManager.level + 1;
                  GameSettings.markLevelOpened((short)((byte)this.nextLevel));
                  this.moveBalloon(this.findStageItem(this.nextLevel));
               } else {
                  GameState.tipType = 3;
                  ScreenManager.push("Tips", "tips", new Object[]{Boolean.valueOf(false)});
               }

               this.advancePending = false;
               // continue skips the second clear below and checks the loop condition again.
               continue;
            }

            this.advancePending = false;
         }
      }
   }
}
