/*
 * Cancel-button listener for the score-submit dialog built in SubmitDialogTask; its onClick body
 * is empty, so cancelling submits no score.
 */
package com.velbeno.fruit.hero.game;

import android.content.DialogInterface;

final class GameOverCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final SubmitDialogTask owner;
    
    GameOverCancelClickListener(SubmitDialogTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
