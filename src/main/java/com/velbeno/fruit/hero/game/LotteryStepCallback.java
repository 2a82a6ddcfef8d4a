/*
 * One step of a reward-tier run. It adds two to the lottery count and saves it under lotteryNum.
 * Once the count reaches lotteryTarget, it sets tipType 2, pushes the Tips form and marks the
 * owner screen's map ready. Unlike the burst step, it selects no stage.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

final class LotteryStepCallback implements TweenCallback {
   final LotteryTweenCallback owner;

   LotteryStepCallback(LotteryTweenCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      StageSelectScreen.lotteryCount += 2;
      Storage.putInt("lotteryNum", StageSelectScreen.lotteryCount);
      Storage.save();
      if (StageSelectScreen.lotteryCount >= StageSelectScreen.lotteryTarget) {
         GameState.tipType = 2;
         ScreenManager.push("Tips", "tips");
         this.owner.screen.mapReady = true;
      }

   }
}
