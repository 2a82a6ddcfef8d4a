/*
 * Tween callback that disposes the coin sprite given at construction once the coin's tween calls
 * back. CoinCollectScreen keeps the node in flyingCoins and skips it when its drawable is null.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.ui.Node;

final class TweenHideCallback implements TweenCallback {
   final Node sprite;
   final CoinCollectScreen screen;

   TweenHideCallback(CoinCollectScreen screen, Node sprite) {
      this.screen = screen;
      this.sprite = sprite;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> tween) {
      this.sprite.dispose();
   }
}
