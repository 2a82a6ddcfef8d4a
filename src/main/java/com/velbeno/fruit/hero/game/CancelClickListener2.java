package com.velbeno.fruit.hero.game;

import android.content.DialogInterface;

/**
 * Cancel does nothing here; the dialog's button handling closes it.
 */
final class CancelClickListener2 implements android.content.DialogInterface.OnClickListener {
    final SubmitDialogTask owner;
    
    CancelClickListener2(SubmitDialogTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
