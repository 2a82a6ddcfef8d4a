/*
 * Submit handler for the name dialog. It reads the typed name, ranks the form's totalScore into
 * GameSettings.rankings for the current game state, saves storage and opens the ranking screen.
 */
package com.velbeno.fruit.hero.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;

final class SubmitClickListener 
  implements DialogInterface.OnClickListener 
{
		
	  final AlertDialog dialog;
	  final SubmitScoreDialog parent;

  SubmitClickListener(SubmitScoreDialog parent, AlertDialog dialog)
  {
    this.parent = parent; this.dialog = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    
	Log.i("onClick", "herehrehrere " + ((EditText)this.dialog.findViewById(R.integer.google_play_services_version)).getText().toString());
    String str = ((EditText)this.dialog.findViewById(R.integer.google_play_services_version)).getText().toString();
    System.out.println("run submitScore in Xuanguanform :username=" + str);
    // An empty name is stored as "noname".
    if (str.equals("")) {
      str = "noname";
    }
    // insertScore edits the rows in place, so the table passed to setRankings already holds the
    // new entry. Storage.save then writes it out.
    LevelSelectForm.insertScore(GameSettings.rankings[GameConfig.gameState], str, this.parent.form.totalScore);
    GameSettings.setRankings(GameSettings.rankings);
    Storage.save();
    new GameState().rank();
  }
  
}
