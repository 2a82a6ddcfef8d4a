/*
 * Listener on the loading form that, when fired, calls LoadingScreen.showScreen with
 * GameState.loadingTarget and returns true.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;
import com.velbeno.fruit.hero.menu.GameState;

final class LoadingDoneCallback implements ActorListener {
   final LoadingScreen screen;

   LoadingDoneCallback(LoadingScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onEvent() {
      LoadingScreen.showScreen(GameState.loadingTarget);
      return true;
   }
}
