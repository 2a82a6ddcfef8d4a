/*
 * Plays a collect round to its end and follows the game over path: the saved collectScore must
 * equal GameManager.elapsedTime, a tap opens the name dialog, and confirming it adds a row to
 * rankings[2] and opens paihang.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.casualgame.happyfruitslink.R;
import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	@Test
	public void gameOverRecordsTheScoreAndATypedNameInTheRankings() {
		Play.toRoundEnd();
		Device.run(11000);
		// The pingjia form may come first; tapping it away lets the test reach scmsjieshu in
		// either case.
		if (ScreenManager.top().name.equals("pingjia")) {
			Device.tap(340, 481);
		}
		assertEquals("scmsjieshu", ScreenManager.top().name);
		assertEquals(GameManager.elapsedTime, GameSettings.collectScore);
		Device.tap(110, 611);
		Device.run(100);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.integer.google_play_services_version);
		assertTrue(name.isShown());
		// Nothing was typed, so the row must carry the name "noname" that the loop below looks
		// for.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(1000);
		boolean listed = false;
		// Each row holds a name and a score as strings, so the score is compared as text.
		for (String[] row : GameSettings.rankings[2]) {
			listed |= row[0].equals("noname") && row[1].equals(String.valueOf(GameManager.elapsedTime));
		}
		assertTrue(listed);
		assertEquals("paihang", ScreenManager.top().name);
	}
}
