/*
 * Widget filter for the stage select screen that returns each widget it is given unchanged, so
 * nothing is filtered out.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.world.WorldSprite;
import com.garrilio.lib.widget.WidgetFilter;

final class PassThroughFilter implements WidgetFilter {
   final StageSelectScreen screen;

   PassThroughFilter(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final WorldSprite filter(WorldSprite widget) {
      return widget;
   }
}
