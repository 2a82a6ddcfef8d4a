/*
 * Progress bar node that draws its lotteryBarEmpty child clipped to the frame, from x + 6 to the
 * right edge, then draws its own frame on top. setValue shifts the child left by maxValue minus
 * value. onCreate must run before setMaxValue, setValue or reset, since each of them moves the
 * child.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;

public final class LotteryProgressBar extends Node {
   private Node bar;
   private int maxValue;
   private int value;

   public LotteryProgressBar(Node parent) {
      super(parent);
   }

   public final void setMaxValue(int max) {
      maxValue = max;
      value = 0;
      this.bar.setPosition(this.x, this.bar.y);
   }

   @Override
   public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
      // The empty bar is clipped to the frame and slides out as the value grows.
      Engine.beginClip(batch, this.x + 6.0F, this.y, this.x + this.width, this.y + this.height);
      this.bar.drawable.draw(batch, this.bar.x + 6.0F, this.y + this.bar.y);
      Engine.endClip(batch);
      this.drawable.draw(batch, this.x, this.y);
   }

   public final void setValue(float fraction) {
      // value is lotteryCount times fraction, clamped to 0..maxValue. With count 8, fraction 1 and
      // max 20, value is 8 and the bar sits 12 left of x + 6.
      this.value = (int)(StageSelectScreen.lotteryCount * fraction);
      if (this.value > this.maxValue) {
         this.value = this.maxValue;
      }

      if (this.value < 0) {
         this.value = 0;
      }

      this.bar.setPosition(this.x + 6.0F - (float)(this.maxValue - this.value), this.bar.y);
   }

   @Override
   public final void onCreate() {
      this.bar = this.findChild("lotteryBarEmpty");
   }

   public final void reset() {
      this.value = 0;
      this.bar.setPosition(this.x - (float)this.maxValue, this.bar.y);
   }
}
