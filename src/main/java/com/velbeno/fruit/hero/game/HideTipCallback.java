/*
 * Listener that hides the stage select screen's stageParticle node when it fires, and returns
 * true.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;

final class HideTipCallback implements ActorListener {
   final StageSelectScreen screen;

   HideTipCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onEvent() {
      this.screen.stageParticle.setVisible(false);
      return true;
   }
}
