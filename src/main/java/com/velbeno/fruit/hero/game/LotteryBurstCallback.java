/*
 * Tween callback that disposes and clears the flying icon, sets stageCounter to 5, and starts five
 * fades on new throwaway nodes, each ending in a LotteryBurstStepCallback.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;

final class LotteryBurstCallback implements TweenCallback {
   final StageSelectScreen screen;

   LotteryBurstCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      this.screen.flyingIcon.dispose();
      this.screen.flyingIcon = null;
      this.screen.stageCounter = 5;

      for(int index = 0; index < this.screen.stageCounter; ++index) {
         // The third argument grows by 0.1 per index, so the five fades get 0, 0.1, 0.2, 0.3 and
         // 0.4.
         TweenHelper.fadeTo(new Node(null), 0.0F, 0.1F * index).setCallback(new LotteryBurstStepCallback(this));
      }

   }
}
