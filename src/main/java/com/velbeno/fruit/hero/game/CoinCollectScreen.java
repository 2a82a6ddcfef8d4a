/*
 * Runs a timed coin-collecting round. onCreate resets the round, finds the named child nodes and
 * schedules a drop timer, whose onFire calls count dropCount[1] down from 60. While state is 0,
 * draw advances the timer bar, shows a gold tier sprite and draws touch effects and flying coins.
 * When the countdown reaches zero, draw banks goldCount into GameSettings. touchDragged turns
 * strokes inside a fixed scaled rectangle into effects and, every fifth long step, into a coin
 * that tweens toward the getgold sprite. Several fields are static so GoldEndCallback and
 * releaseLottery can reach them.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.util.ArrayList;
import java.util.Vector;

public final class CoinCollectScreen extends Form implements TimerCallback {
   /**
    * One node per in-area drag event; entries are never removed here, and draw skips any whose
    * drawable is null.
    */
   ArrayList touchEffects;
   /**
    * Coin nodes, one per earned coin, disposed by TweenHideCallback and likewise never removed
    * here.
    */
   ArrayList flyingCoins;
   /**
    * Guards the end-of-round payout so it runs once per round; onCreate resets it.
    */
   boolean finished;
   TimerBar timerBar;
   boolean started;
   public boolean touchActive;
   /**
    * Pointers currently down, raised in touchDown and lowered in touchUp; only the first pointer
    * reaches the form.
    */
   public byte pointerCount;
   /**
    * Scaled anchor point that swipe distances are measured from; set on touchDown and after each
    * counted step.
    */
   private float lastX;
   private float lastY;
   Node orangeSprite;
   /**
    * 0 while a round runs, and draw acts only on 0; previousState keeps the value onCreate
    * replaced.
    */
   public static byte state;
   public static byte previousState;
   public static Vector items;
   boolean idle;
   boolean dragging;
   int swipeCount;

   /**
    * [0] is the id of the scheduled drop timer, with 0 meaning none; [1] is the ticks left,
    * starting at 60 and clamped at 0 by onFire.
    */
   public static int[] dropCount;
   public static Node goldLabel;
   public static Node bgSprite;
   public static Node getGoldSprite;
   public static int goldCount;
   /**
    * Set by GoldEndCallback on level 0; draw consumes it and sets tutorialShown, which onCreate
    * does not clear.
    */
   public static boolean tutorialPending;
   public static boolean tutorialShown;
   /**
    * Set by GoldEndCallback and BonusResetCallback; cleared by onCreate and by each new coin.
    */
   boolean bonusClaimed;

   public CoinCollectScreen(Node parent) {
      super(parent);
      this.finished = false;
      this.started = false;
      this.touchActive = false;
      this.pointerCount = 0;
      this.idle = false;
      this.dragging = false;
      this.swipeCount = 0;
      this.bonusClaimed = false;
   }

   // Static initialization
   static {
      state = -1;
      previousState = -1;
      items = new Vector();
      dropCount = new int[2];
      goldLabel = null;
      bgSprite = null;
      getGoldSprite = null;
      goldCount = 0;
      tutorialPending = false;
      tutorialShown = false;
   }

   /**
    * Resumes the drop timer that draw paused before opening the tutorial form; a zero id means no
    * timer, so nothing is resumed.
    */
   public static void releaseLottery() {
      if (dropCount[0] != 0) {
         TimerManager.resumeEvent(dropCount[0]);
      }
   }

   @Override
   public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
      super.draw(batch, offsetX, offsetY);
      switch(state) {
         case 0:
            if (!this.started) {
               this.started = true;
            }

            Label goldText = (Label)goldLabel.drawable;
            goldText.setText("{i:number:14:4}" + goldCount);
            // The bar moves one sixtieth of its width per draw call, so a 300-wide bar steps 5
            // units.
            float offset = this.timerBar.width / 60.0F;
            this.timerBar.updateOffset(offset);
            if (this.orangeSprite != null) {
               // A new GoldEndCallback goes on listener slot 2 at every draw, including after
               // touchDragged has put a BonusResetCallback there.
               this.orangeSprite.setListener(2, new GoldEndCallback(this));
            }

            // Runs once when the countdown hits zero. It stops the music, adds goldCount to
            // GameSettings.gold and passes the sum to setGold, so 120 plus 7 saves 127. It pushes
            // ShengliForm only when GameConfig.gameState is 0.
            if (!this.finished && dropCount[1] == 0) {
               this.finished = true;
               SoundPlayer.stop("bouns_bgm.ogg");
               GameSettings.setGold(GameSettings.gold += (long)goldCount);
               System.out.println("run isOver in GoldManager");
               if (GameConfig.gameState == 0) {
                  ScreenManager.push("ShengliForm", "shengli", new Object[]{0});
               }
            }

            // Each tier of five coins picks the second value passed with property 3: 5 to 9 give
            // 0, 10 to 14 give 1, and 30 or more give 5, so 17 coins give 2. Below 5 coins the
            // sprite is hidden.
            if (goldCount < 5) {
               getGoldSprite.setVisible(false);
            } else if (goldCount >= 5 && goldCount < 10) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)0});
               getGoldSprite.setVisible(true);
            } else if (goldCount >= 10 && goldCount < 15) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)1});
               getGoldSprite.setVisible(true);
            } else if (goldCount >= 15 && goldCount < 20) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)2});
               getGoldSprite.setVisible(true);
            } else if (goldCount >= 20 && goldCount < 25) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)3});
               getGoldSprite.setVisible(true);
            } else if (goldCount >= 25 && goldCount < 30) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)4});
               getGoldSprite.setVisible(true);
            } else if (goldCount >= 30) {
               getGoldSprite.setProperty((byte)3, new Object[]{(byte)4, (short)5});
               getGoldSprite.setVisible(true);
            }

            int index = 0;

            // Draws every touch effect first. On reaching the end of the list it draws the coins
            // above them, checks the tutorial, then leaves the loop.
            while(true) {
               if (index >= this.touchEffects.size()) {
                  for(int coinIndex = 0; coinIndex < this.flyingCoins.size(); ++coinIndex) {
                     if (this.flyingCoins.get(coinIndex) != null && ((Node)this.flyingCoins.get(coinIndex)).drawable != null) {
                        ((Node)this.flyingCoins.get(coinIndex)).draw(batch);
                     }
                  }

                  if (tutorialPending && !tutorialShown) {
                     // The countdown is paused while the tutorial form is open, and releaseLottery
                     // resumes it.
                     TimerManager.pauseEvent(dropCount[0]);
                     tutorialPending = false;
                     tutorialShown = true;
                     ((CollectTipsScene) ScreenManager.push("JiaoXueForm", "jiaoxue")).coinTutorial = true;
                  }
                  break;
               }

               if (this.touchEffects.get(index) != null && ((Node)this.touchEffects.get(index)).drawable != null) {
                  ((Node)this.touchEffects.get(index)).draw(batch);
               }

               ++index;
            }
         default:
      }
   }

   @Override
   public final synchronized void onFire(short timerId, int count) {
      // Only fires of the current drop timer count. The clamp keeps extra fires from pushing the
      // count below zero, which draw's equality test with 0 depends on.
      if (timerId == dropCount[0]) {
         --dropCount[1];
         if (dropCount[1] < 0) {
            dropCount[1] = 0;
         }
      }
   }

   @Override
   public final boolean touchDragged(int screenX, int screenY, int pointer) {
      // The hit area is tested in scaled coordinates: x strictly between 50 and 400, and y
      // strictly between 300 and 650.
      if (screenX * Engine.scaleX > 50 && screenX * Engine.scaleX < 400 && screenY * Engine.scaleY > 300 && screenY * Engine.scaleY < 650) {
         Node touchSprite = new Node(null);
         touchSprite.setAnimation(Animation.load("daoju", 5));
         touchSprite.drawable.setPlayMode((byte)1, new short[]{0});
         touchSprite.setPosition(screenX * Engine.scaleX, screenY * Engine.scaleY);
         this.touchEffects.add(touchSprite);
         touchSprite.setListener(2, new HideSpriteCallback(this, touchSprite));
      }

      // Every fifth swipe step of more than 70 pixels inside the grass area yields a coin.
      if (screenX * Engine.scaleX > 50 && screenX * Engine.scaleX < 400 && screenY * Engine.scaleY > 300 && screenY * Engine.scaleY < 650) {
         // Euclidean distance from the anchor: (100,400) to (160,440) is sqrt(3600+1600), about
         // 72.1, so it counts. Shorter moves leave the anchor in place and add up until a point
         // lies more than 70 away.
         double distance = Math.sqrt(Math.abs(screenX * Engine.scaleX - this.lastX) * Math.abs(screenX * Engine.scaleX - this.lastX) + Math.abs(screenY * Engine.scaleY - this.lastY) * Math.abs(screenY * Engine.scaleY - this.lastY));
         if (distance > 70) {
            ++this.swipeCount;
            this.lastX = screenX * Engine.scaleX;
            this.lastY = screenY * Engine.scaleY;
            if (this.swipeCount >= 5) {
               this.swipeCount = 0;
               ++goldCount;
               SoundPlayer.play("coingrass.ogg", false);
               // Clearing bonusClaimed first means the next test always passes, so every coin
               // restarts the orange sprite with (1, 0) and attaches a BonusResetCallback.
               if (this.bonusClaimed) {
                  this.bonusClaimed = false;
               }

               if (!this.bonusClaimed) {
                  this.orangeSprite.setProperty((byte)3, new Object[]{(byte)1, (short)0});
                  this.orangeSprite.setListener(2, new BonusResetCallback(this));
               }

               Node coin = new Node(null);
               coin.setAnimation(Animation.load("daoju", 2));
               if (this.lastX > 50 && this.lastX < 400 && this.lastY > 300 && this.lastY < 650) {
                  coin.setPosition(this.lastX, this.lastY);
               } else {
                  // Fallback spot from GameForm.random: x in 100..299 and y in 300..599.
                  coin.setPosition(GameForm.random.nextInt(200) + 100, GameForm.random.nextInt(300) + 300);
               }

               this.flyingCoins.add(coin);
               // The coin eases with Back.OUT over 0.5 toward its own x and the getgold sprite's
               // y; TweenHideCallback disposes it when the tween calls back.
               aurelienribon.tweenengine.Tween.to(coin, 0, 0.5F).ease(aurelienribon.tweenengine.equations.Back.OUT).target(coin.x, getGoldSprite.y).start(Engine.tweenManager).setCallback(new TweenHideCallback(this, coin));
            }
         }
      }

      return super.touchDragged(screenX, screenY, pointer);
   }

   @Override
   public final void dispose() {
      super.dispose();
   }

   @Override
   public final boolean touchDown(float screenX, float screenY, int pointer, int button) {
      // The anchor restarts at each press, so a new stroke measures its first step from where it
      // began.
      this.lastX = screenX * Engine.scaleX;
      this.lastY = screenY * Engine.scaleY;
      ++this.pointerCount;
      boolean handled = false;
      // Only the first finger down is forwarded to the form; extra pointers are counted but go no
      // further.
      if (pointer == 0 && this.pointerCount == 1) {
         this.touchActive = true;
         handled = super.touchDown(screenX, screenY, pointer, button);
      }

      return handled;
   }

   @Override
   public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
      boolean handled = false;
      // Every release lowers the count, never below zero.
      if (this.pointerCount != 0) {
         --this.pointerCount;
      }

      // The form sees a release only when the last pointer lifts.
      if (this.pointerCount == 0) {
         this.touchActive = false;
         handled = super.touchUp(screenX, screenY, pointer, button);
      }

      return handled;
   }

   @Override
   public final Node pickNode(float hitX, float hitY) {
      Node target = this;
      // touchActive is used up by one pick, so each first press yields at most one target. With no
      // child hit the screen itself is returned; with no active touch the result is null.
      if (this.touchActive) {
         this.touchActive = false;
         Node child = super.pickNode(hitX, hitY);
         if (child != null) {
            target = child;
         }
      } else {
         target = null;
      }

      return target;
   }

   @Override
   public final boolean longPress(float pressX, float pressY) {
      return super.longPress(pressX, pressY);
   }

   @Override
   public final boolean drag(float deltaX, float deltaY) {
      this.dragging = true;
      return super.drag(deltaX, deltaY);
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      Engine.resetInput();
      HlgeActivity.onSceneChange();
      this.finished = false;
      SoundPlayer.stopAll();
      SoundPlayer.play("bouns_bgm.ogg", false);
      goldCount = 0;
      this.swipeCount = 0;
      this.bonusClaimed = false;
      // findChild results are used without null checks, so the layout must hold goldorange,
      // gold_bg, getgold, progress (a TimerBar), label_gold, jinbi_particle0 and jinbi_particle1.
      this.orangeSprite = this.findChild("goldorange");
      this.orangeSprite.setAnimation(Animation.load("daoju", 1));
      this.orangeSprite.setProperty((byte)3, new Object[]{(byte)2, 1});
      bgSprite = this.findChild("gold_bg");
      getGoldSprite = this.findChild("getgold");
      getGoldSprite.setVisible(false);
      this.timerBar = (TimerBar)this.findChild("progress");
      this.timerBar.setMaxOffset(this.timerBar.width);
      goldLabel = this.findChild("label_gold");
      Label goldText = (Label)goldLabel.drawable;
      goldText.setText("{i:shangdiannumber:0:4}" + goldCount);
      items.removeAllElements();
      // An earlier round's timer is cancelled before a new one is scheduled, so only one drop
      // timer is live per screen.
      if (dropCount[0] != 0) {
         TimerManager.cancel(new short[]{(short)dropCount[0]});
         dropCount[0] = 0;
      }

      previousState = state;
      state = 0;
      // The countdown starts at 60; each onFire for the returned id takes one off, and draw ends
      // the round at zero.
      dropCount[0] = TimerManager.schedule(this, 166, (byte)3, 60);
      dropCount[1] = 60;
      this.started = false;
      // The lists are rebuilt each round, dropping the previous round's nodes.
      this.touchEffects = new ArrayList();
      this.flyingCoins = new ArrayList();
      Node[] particles = new Node[2];

      for(int index = 0; index < particles.length; ++index) {
         particles[index] = this.findChild("jinbi_particle" + index);
         particles[index].setAnimation(Animation.load("Particle", 0));
         particles[index].setProperty((byte)3, new Object[]{(byte)2, 1});
      }

   }
}
