/*
 * Runnable posted to the Android UI thread by GameOverScreen.showSubmitDialog. It gets an input
 * dialog from DialogFactory and attaches a submit button and a cancel button; the submit listener
 * keeps the dialog so it can read the typed name.
 */
package com.velbeno.fruit.hero.game;

import android.app.AlertDialog;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.platform.DialogFactory;

final class SubmitDialogTask implements Runnable {
    final GameOverScreen owner;
    
    SubmitDialogTask(GameOverScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Adds submit and cancel buttons.
        AlertDialog dialog = DialogFactory.createInputDialog();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, HlgeActivity.instance.getResources().getString(R.string.submit), new GameOverSubmitClickListener(this, dialog));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, HlgeActivity.instance.getResources().getString(R.string.cancel), new GameOverCancelClickListener(this));
    }
}
