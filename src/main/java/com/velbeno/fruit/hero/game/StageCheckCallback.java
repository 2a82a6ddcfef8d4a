/*
 * Listener that branches on whether selectedStage equals lastLevel + 1. For other stages it may
 * reselect or advance the selection, then clears running. For the newest stage it raises lottery
 * progress and sets advancePending. Both branches clear levelComplete.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;
import com.garrilio.lib.actor.ActorListener;

final class StageCheckCallback implements ActorListener {
   final StageSelectScreen screen;

   StageCheckCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onEvent() {
      // Only clearing the newest stage, lastLevel+1, adds lottery progress. Older stages reselect
      // once under autoSelectStage, or open the next stage after Next.
      if (StageSelectScreen.selectedStage != StageSelectScreen.lastLevel + 1) {
         Log.e("taqg", "执行了吗？当前关为" + StageSelectScreen.selectedStage + "     " + StageSelectScreen.lastLevel);
         if (!this.screen.mapReady && StageSelectScreen.autoSelectStage) {
            StageSelectScreen.autoSelectStage = false;
            StageSelectScreen.selectStage(StageSelectScreen.selectedStage);
         } else if (!this.screen.mapReady && StageSelectScreen.nextStagePending) {
            StageSelectScreen.selectStage(StageSelectScreen.selectedStage + 1);
         }
         // With lastLevel 4, selectedStage 3 takes this branch, while selectedStage 5 goes to the
         // else.
         StageSelectScreen.levelComplete = false;
         StageSelectScreen.running = false;
      } else {
         this.screen.incrementLotteryCounter();
         this.screen.advancePending = true;
         StageSelectScreen.levelComplete = false;
      }

      return true;
   }
}
