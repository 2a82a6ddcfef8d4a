/*
 * Tween callback that disposes and clears the flying icon. It sets stageCounter from rewardTier,
 * where tiers 1, 2 and 3 give 3, 6 and 9. It then starts that many fades, each ending in a
 * two-point LotteryStepCallback.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;

final class LotteryTweenCallback implements TweenCallback {
   final int rewardTier;
   final StageSelectScreen screen;

   LotteryTweenCallback(StageSelectScreen screen, int rewardTier) {
      this.screen = screen;
      this.rewardTier = rewardTier;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      this.screen.flyingIcon.dispose();
      this.screen.flyingIcon = null;
      // Any other tier leaves stageCounter at its previous value, and that many steps still run.
      if (this.rewardTier == 1) {
         this.screen.stageCounter = 3;
      } else if (this.rewardTier == 2) {
         this.screen.stageCounter = 6;
      } else if (this.rewardTier == 3) {
         this.screen.stageCounter = 9;
      }

      // Tier 2, for example, runs six steps of two points each, 12 in all.
      for(int index = 0; index < this.screen.stageCounter; ++index) {
         TweenHelper.fadeTo(new Node(null), 0.0F, 0.1F * index).setCallback(new LotteryStepCallback(this));
      }

   }
}
