package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * Runs when the confirm label finishes sliding away and clears the static scoreSubmitted flag.
 */
final class ResetFlagCallback implements k 
{
	final LevelSelectForm form;

  ResetFlagCallback(LevelSelectForm paramXuanguanForm)
  {
    this.form = paramXuanguanForm;
  }
  
  @Override
  public final void a(a_2 paramTween)
  {
    LevelSelectForm.scoreSubmitted = false;
  }
}
