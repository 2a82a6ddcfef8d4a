package com.velbeno.fruit.hero.game;

import com.garrilio.lib.widget.Widget;
import com.garrilio.lib.widget.WidgetFilter;

/**
 * Passes every widget through unchanged, so nothing is excluded.
 */
final class PassThroughFilter implements WidgetFilter {
   final StageSelectScreen screen;

   PassThroughFilter(StageSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public final Widget filter(Widget widget) {
      return widget;
   }
}
