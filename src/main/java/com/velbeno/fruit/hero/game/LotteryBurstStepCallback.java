/*
 * One step of the five-step burst. It adds one to the lottery count and saves it under lotteryNum.
 * Once the count reaches lotteryTarget, it opens the Tips form with tipType 2 and marks the map
 * ready. While the map is not ready, it may select a stage and then clears running.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

final class LotteryBurstStepCallback implements TweenCallback {
   final LotteryBurstCallback owner;

   LotteryBurstStepCallback(LotteryBurstCallback owner) {
      this.owner = owner;
   }

	@Override
	public final void onEvent(int type, BaseTween<?> tween) {
		// The count is saved after every step, so earlier steps stay stored whether or not later
		// ones fire.
		StageSelectScreen.lotteryCount++;
	    Storage.putInt("lotteryNum", StageSelectScreen.lotteryCount);
	    Storage.save();
	    if (StageSelectScreen.lotteryCount >= StageSelectScreen.lotteryTarget) {
	        GameState.tipType = 2;
	        ScreenManager.push("Tips", "tips");
	        this.owner.screen.mapReady = true;
	    }

	    // autoSelectStage is cleared on use, so only the first step reselects through it;
	    // nextStagePending is not cleared here.
	    if (!this.owner.screen.mapReady) {
	        if (StageSelectScreen.autoSelectStage) {
	            StageSelectScreen.autoSelectStage = false;
	            StageSelectScreen.selectStage(StageSelectScreen.selectedStage);
	        } else if (StageSelectScreen.nextStagePending) {
	            // Next: the stage after the one played
	            StageSelectScreen.selectStage(StageSelectScreen.selectedStage + 1);
	        }

	        StageSelectScreen.running = false;
	    }
	}
}
