/*
 * Callback for hideConfirm's slide-out tween that clears LevelSelectForm.scoreSubmitted; the
 * stored form reference is not read.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ResetFlagCallback implements TweenCallback 
{
	final LevelSelectForm form;

  ResetFlagCallback(LevelSelectForm form)
  {
    this.form = form;
  }
  
  @Override
  public final void onEvent(int type, BaseTween<?> source)
  {
    LevelSelectForm.scoreSubmitted = false;
  }
}
