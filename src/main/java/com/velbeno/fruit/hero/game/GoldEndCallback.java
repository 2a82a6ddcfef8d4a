/*
 * Listener that CoinCollectScreen re-attaches to its orange sprite on every draw. When fired it
 * loads daoju animation 0, sets property 3 to (4, 0) and sets bonusClaimed. On level 0 it also
 * flags the tutorial, which the screen's next draw opens.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class GoldEndCallback implements ActorListener {
   final CoinCollectScreen screen;

   GoldEndCallback(CoinCollectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onEvent() {
      this.screen.orangeSprite.setAnimation(Animation.load("daoju", 0));
      this.screen.orangeSprite.setProperty((byte)3, new Object[]{(byte)4, (short)0});
      this.screen.bonusClaimed = true;
      if (GameManager.level == 0) {
         CoinCollectScreen.tutorialPending = true;
      }
      return true;
   }
}
