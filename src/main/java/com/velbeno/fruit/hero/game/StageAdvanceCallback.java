package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * When the tween ends, always selects stage 1.
 */
final class StageAdvanceCallback implements k {
   final StageSelectScreen screen;

   StageAdvanceCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void a(a_2 tween) {
      StageSelectScreen.selectStage(1);
   }
}
