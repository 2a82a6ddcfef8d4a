/*
 * Handles the score dialog's negative button; onClick has an empty body, so it adds nothing beyond
 * the platform's own dismissal.
 */
package com.velbeno.fruit.hero.game;

import android.content.DialogInterface;

final class CancelClickListener 
  implements DialogInterface.OnClickListener 
{
	
  final SubmitScoreDialog parent;
  
  CancelClickListener(SubmitScoreDialog parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {}
}
