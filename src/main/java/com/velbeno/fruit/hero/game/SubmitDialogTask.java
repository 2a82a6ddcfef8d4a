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
        // Adds submit and cancel buttons. -1 and -2 are DialogInterface.BUTTON_POSITIVE and
        // BUTTON_NEGATIVE.
        AlertDialog alertdialog = DialogFactory.createInputDialog();
        alertdialog.setButton(-1, HlgeActivity.instance.getResources().getString(R.string.submit), new SubmitClickListener2(this, alertdialog));
        alertdialog.setButton(-2, HlgeActivity.instance.getResources().getString(R.string.cancel), new CancelClickListener2(this));
    }
}
