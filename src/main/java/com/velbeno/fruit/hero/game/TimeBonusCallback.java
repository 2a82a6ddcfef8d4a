package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;

/**
 * Runs when the bonus fade ends and pushes the Tips screen with false, with the daily bonus's
 * message. The form reference is kept
 * but not read.
 */
final class TimeBonusCallback implements TweenCallback 
{
	final TimeBonusForm form;

  TimeBonusCallback(TimeBonusForm paramb)
  {
    this.form = paramb;
  }
  
  @Override
  public final void onEvent(int type, BaseTween<?> source)
  {
    GameState.tipType = 0;
    ScreenManager.push("Tips", "tips", new Object[] { Boolean.valueOf(false) });
  }
}
