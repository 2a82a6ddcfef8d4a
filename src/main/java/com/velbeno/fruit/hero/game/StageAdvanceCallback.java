/*
 * Tween callback that calls StageSelectScreen.selectStage(1) whenever the tween event fires,
 * whatever the event type.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class StageAdvanceCallback implements TweenCallback {
   final StageSelectScreen screen;

   StageAdvanceCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      StageSelectScreen.selectStage(1);
   }
}
