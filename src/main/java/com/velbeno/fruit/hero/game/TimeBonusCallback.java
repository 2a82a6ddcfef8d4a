package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.screen.ScreenManager;

/**
 * Runs when the bonus fade ends and pushes the Tips screen with false. The form reference is kept
 * but not read.
 */
final class TimeBonusCallback implements k 
{
	final TimeBonusForm form;

  TimeBonusCallback(TimeBonusForm paramb)
  {
    this.form = paramb;
  }
  
  @Override
  public final void a(a_2 paramTween)
  {
    ScreenManager.push("Tips", "tips", new Object[] { Boolean.valueOf(false) });
  }
}
