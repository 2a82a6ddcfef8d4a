package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.sprite.Sprite;

/**
 * Tween-end callback that disposes the flying coin once it reaches the label height.
 */
final class TweenHideCallback implements TweenCallback {
   final Sprite sprite;
   final CoinCollectScreen screen;

   TweenHideCallback(CoinCollectScreen screen, Sprite sprite) {
      this.screen = screen;
      this.sprite = sprite;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      this.sprite.dispose();
   }
}
