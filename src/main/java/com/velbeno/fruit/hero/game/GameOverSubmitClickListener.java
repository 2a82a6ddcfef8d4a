/*
 * Submit-button handler for the score dialog. It reads the typed name, using noname when it is
 * empty. It inserts the name and the round's score into the current mode's ranking table, stores
 * the tables and opens the ranking screen.
 */
package com.velbeno.fruit.hero.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;

final class GameOverSubmitClickListener implements android.content.DialogInterface.OnClickListener {
    final SubmitDialogTask owner;
    final AlertDialog dialog;
    
    GameOverSubmitClickListener(SubmitDialogTask owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reads the field from the dialog kept at construction, not from the callback parameter.
        String s = ((EditText) this.dialog.findViewById(R.integer.google_play_services_version)).getText().toString();
        
        if ( s.equals("") )
            s = "noname";
        
        LevelSelectForm.insertScore(GameSettings.rankings[GameConfig.gameState], s, GameManager.elapsedTime);
        // The updated table is written back and saved before rank() changes screen.
        GameSettings.setRankings(GameSettings.rankings);
        
        Storage.save();
        new GameState().rank();
    }
}
