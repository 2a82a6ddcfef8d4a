/*
 * Listener fired from the stage item's slot 2. It reloads lastLevel from storage under p_last_o_l
 * when present. If a next stage is pending, it records the item's group and, unless the map is
 * ready, selects lastLevel or lastLevel + 1. It always clears running and returns false.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.util.Storage;

final class StageResumeCallback implements ActorListener {
   final StageItemCallback itemCallback;

   StageResumeCallback(StageItemCallback itemCallback) {
      this.itemCallback = itemCallback;
   }

   @Override
   public final boolean onEvent() {
      if (Storage.hasInt("p_last_o_l")) {
         StageSelectScreen.lastLevel = Storage.getInt("p_last_o_l");
      }

      if (StageSelectScreen.nextStagePending) {
         StageSelectScreen.pendingStageGroup = this.itemCallback.item.params[2];
         if (!this.itemCallback.screen.mapReady) {
            if (StageSelectScreen.autoSelectStage) {
               StageSelectScreen.autoSelectStage = false;
               StageSelectScreen.selectStage(StageSelectScreen.lastLevel);
            } else {
               StageSelectScreen.selectStage(StageSelectScreen.lastLevel + 1);
            }
         }
      }

      StageSelectScreen.running = false;
      return false;
   }
}
