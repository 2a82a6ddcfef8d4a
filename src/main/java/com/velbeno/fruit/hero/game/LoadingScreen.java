/*
 * Loading form that plays UI_loading animation 0 at speed 0.1 and puts a LoadingDoneCallback on
 * listener slot 2. That callback calls showScreen, which maps a target code to a screen.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;

public final class LoadingScreen extends Form {
   public LoadingScreen(Node parent) {
      super(parent);
   }

   public static void showScreen(int target) {
      // Only target 0 opens a screen, the MapView form; any other value does nothing.
      switch(target) {
         case 0:
            ScreenManager.show("MapView", "map", false, new Object[0]);
         default:
      }
   }

   @Override
   public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
      super.draw(batch, offsetX, offsetY);
   }

   @Override
   protected final void onCreate() {
      super.onCreate();
      this.setAnimation(Animation.load("UI_loading", 0));
      this.setProperty((byte)3, new Object[]{(byte)2, 1});
      this.drawable.setSpeed(0.1F);
      this.setListener(2, new LoadingDoneCallback(this));
   }
}
