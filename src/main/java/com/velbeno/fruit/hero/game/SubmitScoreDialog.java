/*
 * Posted by LevelSelectForm.showSubmitDialog. It gives the dialog a submit button whose listener
 * ranks the form's score and a cancel button with an empty handler, both labeled from string
 * resources.
 */
package com.velbeno.fruit.hero.game;

import android.app.AlertDialog;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.platform.DialogFactory;

/**
 * Builds the name-input dialog on the UI thread.
 */
final class SubmitScoreDialog 
  implements Runnable 
{
	final LevelSelectForm form;

  SubmitScoreDialog(LevelSelectForm form)
  {
    this.form = form;
  }
  
  @Override
  public final void run()
  {
    AlertDialog dialog = DialogFactory.createInputDialog();
    // The listener receives the dialog itself so it can find the input field when clicked.
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, HlgeActivity.instance.getResources().getString(R.string.submit), new SubmitClickListener(this, dialog));
    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, HlgeActivity.instance.getResources().getString(R.string.cancel), new CancelClickListener(this));
  }
}
