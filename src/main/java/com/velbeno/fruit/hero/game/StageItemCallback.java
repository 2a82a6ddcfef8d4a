/*
 * Tween callback that ends a pending advance. It clears advancePending, rebuilds the stage items
 * and hides obstacles up to lastLevel. It then plays the item's stageitem animation and puts a
 * StageResumeCallback on its listener slot 2.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.world.WorldSprite;

final class StageItemCallback implements TweenCallback {
   final WorldSprite item;
   final StageSelectScreen screen;

   StageItemCallback(StageSelectScreen screen, WorldSprite item) {
      this.screen = screen;
      this.item = item;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      this.screen.advancePending = false;
      this.screen.initStageItems();
      // hideClearedObstacles gets lastLevel as it stands now; StageResumeCallback reloads it from
      // storage only later.
      this.screen.hideClearedObstacles(StageSelectScreen.lastLevel);
      // The resource index is 1 + params[2]*9, so group 2 gives 19.
      this.item.setAnimation(Animation.load("stageitem", 1 + this.item.params[2] * 9));
      this.item.drawable.setPlayMode((byte)1, new short[]{1});
      this.item.drawable.setSpeed(0.6F);
      this.item.setListener(2, new StageResumeCallback(this));
   }
}
