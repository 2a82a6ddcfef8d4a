/*
 * Stores a collect record of 1200 for level 3, opens the level grid from the menu and checks its
 * total and its 108 cells. It then submits the total under a typed name and finds the name and
 * score on the same row of paihang and rankings[0].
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
import com.garrilio.lib.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelGridTest {
	@Test
	public void theGridTotalsTheRecordsAndSubmitsItUnderATypedName() {
		Play.toMenu();
		GameSettings.setCollectValue((short) 3, 1200);
		Device.tap(240, 634);
		Device.run(500);
		LevelSelectForm grid = (LevelSelectForm) ScreenManager.top();
		// With only this one record stored, the grid's total equals it, 1200.
		assertEquals("1200", ((Label) grid.findChild("score").drawable).getText());
		assertEquals(108, grid.scroller.children.size());
		Device.drag(400, 300, 50, 300);
		Device.run(100);
		// The drag and this tap reach the control that opens the name dialog.
		Device.tap(240, 764);
		Device.run(100);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.integer.google_play_services_version)).setText("Ann");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(1000);
		assertEquals("paihang", ScreenManager.top().name);
		boolean listed = false;
		for (int i = 0; i < GameSettings.rankings[0].length; i++) {
			// The label and the score are checked at the same index, so the name and score must
			// sit on one row.
			listed |= ScreenManager.top().findChild("name" + i).getProperty((byte) 1).equals("Ann")
					&& GameSettings.rankings[0][i][1].equals("1200");
		}
		assertTrue(listed);
	}
}
