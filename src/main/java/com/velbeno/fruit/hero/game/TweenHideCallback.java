package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;
import com.garrilio.lib.sprite.Sprite;

/**
 * Tween-end callback that disposes the flying coin once it reaches the label height.
 */
final class TweenHideCallback implements k {
   final Sprite sprite;
   final CoinCollectScreen screen;

   TweenHideCallback(CoinCollectScreen screen, Sprite sprite) {
      this.screen = screen;
      this.sprite = sprite;
   }

   @Override
   public final void a(a_2 tween) {
      this.sprite.dispose();
   }
}
