/*
 * Disposes the touch-effect sprite given at construction when its event fires, and returns true;
 * CoinCollectScreen attaches one to each drag effect.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.actor.ActorListener;

final class HideSpriteCallback implements ActorListener {
   final Node sprite;
   final CoinCollectScreen screen;

   HideSpriteCallback(CoinCollectScreen screen, Node sprite) {
      this.screen = screen;
      this.sprite = sprite;
   }

   @Override
   public final boolean onEvent() {
      this.sprite.dispose();
      return true;
   }
}
