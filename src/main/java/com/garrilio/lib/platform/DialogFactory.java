package com.garrilio.lib.platform;

import android.app.AlertDialog;
import android.widget.EditText;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.HlgeActivity;

/**
 * Dialogs over the game's activity.
 */
public final class DialogFactory {
	/**
	 * A dialog with one text field, found by the id R.integer.google_play_services_version. It
	 * shows once the caller has set its buttons (on the next turn of the main loop).
	 */
	public static AlertDialog createInputDialog() {
		EditText input = new EditText(HlgeActivity.instance);
		input.setId(R.integer.google_play_services_version);
		AlertDialog dialog = new AlertDialog.Builder(HlgeActivity.instance).setView(input).create();
		HlgeActivity.instance.handler.post(dialog::show);
		return dialog;
	}
}
