package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;
import com.garrilio.lib.anim.Tweens;
import com.garrilio.lib.sprite.Sprite;

final class LotteryBurstCallback implements k {
   final StageSelectScreen screen;

   LotteryBurstCallback(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void a(a_2 tween) {
      this.screen.flyingSprite.dispose();
      this.screen.flyingSprite = null;
      // A fixed burst of 5 steps, each adding 1.
      this.screen.stageCounter = 5;

      for(int index = 0; index < this.screen.stageCounter; ++index) {
         Tweens.delayed(new Sprite((Sprite)null), 0.0F, 0.1F * (float)index).a(new LotteryBurstStepCallback(this));
      }

   }
}
