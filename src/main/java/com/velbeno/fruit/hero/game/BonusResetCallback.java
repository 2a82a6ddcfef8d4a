/*
 * Listener that CoinCollectScreen attaches to its orange sprite after each coin; when fired it
 * sets that sprite's property 3 to (4, 0), sets bonusClaimed and returns true.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.ActorListener;

final class BonusResetCallback implements ActorListener {
   final CoinCollectScreen screen;

   BonusResetCallback(CoinCollectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onEvent() {
      this.screen.orangeSprite.setProperty((byte)3, new Object[]{(byte)4, (short)0});
      this.screen.bonusClaimed = true;
      return true;
   }
}
