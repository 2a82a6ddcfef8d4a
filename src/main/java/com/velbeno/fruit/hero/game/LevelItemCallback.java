package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class LevelItemCallback implements k 
{
  final LevelItem item;
  
  /**
   * On tween end, mode goes back to 0. Passing null is fine because mode 0 touches no node.
   */
  LevelItemCallback(LevelItem paramb)
  {
    this.item = paramb;
  }
  
  @Override
  public final void a(a_2 paramTween)
  {
    this.item.applyMode((byte)0,null);
  }
}
