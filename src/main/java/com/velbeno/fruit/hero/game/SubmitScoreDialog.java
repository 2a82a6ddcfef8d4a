package com.velbeno.fruit.hero.game;

import android.app.AlertDialog;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.platform.DialogFactory;

/**
 * Builds the name-input dialog on the UI thread. -1 and -2 are Android's positive and negative
 * button ids.
 */
final class SubmitScoreDialog 
  implements Runnable 
{
	final LevelSelectForm form;

  SubmitScoreDialog(LevelSelectForm paramXuanguanForm)
  {
    this.form = paramXuanguanForm;
  }
  
  @Override
  public final void run()
  {
    AlertDialog localAlertDialog = DialogFactory.createInputDialog();
    // The submit listener keeps the dialog so it can read the typed name.
    localAlertDialog.setButton(-1, HlgeActivity.instance.getResources().getString(R.string.submit), new SubmitClickListener(this, localAlertDialog));
    localAlertDialog.setButton(-2, HlgeActivity.instance.getResources().getString(R.string.cancel), new CancelClickListener(this));
  }
}
