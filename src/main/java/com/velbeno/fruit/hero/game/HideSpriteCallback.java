package com.velbeno.fruit.hero.game;

import com.garrilio.lib.sprite.Sprite;
import com.garrilio.lib.sprite.SpriteListener;

/**
 * Disposes the given touch-effect sprite when its animation ends.
 */
final class HideSpriteCallback implements SpriteListener {
   final Sprite sprite;
   final CoinCollectScreen screen;

   HideSpriteCallback(CoinCollectScreen screen, Sprite sprite) {
      this.screen = screen;
      this.sprite = sprite;
   }

   @Override
   public final boolean onEvent() {
      this.sprite.dispose();
      return true;
   }
}
