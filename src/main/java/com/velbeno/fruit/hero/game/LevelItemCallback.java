/*
 * Completion hook for a level item's pop-in timeline; it sets that item's mode to 0, which
 * applyMode otherwise ignores.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class LevelItemCallback implements TweenCallback 
{
  final LevelItem item;
  
  LevelItemCallback(LevelItem paramb)
  {
    this.item = paramb;
  }
  
  @Override
  public final void onEvent(int type, BaseTween<?> source)
  {
    this.item.applyMode((byte)0,null);
  }
}
