/*
 * Revives a collect round from its continue offer. With 500 gold the revive must cost 100. The
 * round must return to play in state 1. The counter that toRoundEnd set to 4 must be left above 1.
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
public class ReviveTest {
	@Test
	public void reviveBuysMoreTimeForGold() {
		Play.toRoundEnd();
		// A known gold amount makes the 100 gold price visible as 500 minus 400.
		GameSettings.setGold(500);
		Device.tap(240, 501);
		Device.run(1500);
		assertEquals(400, GameSettings.gold);
		assertEquals("collect", ScreenManager.top().name);
		assertEquals(1, CollectForm.currentState);
		// toRoundEnd set this counter to 4; after the revive it must still be above 1.
		assertTrue(CollectForm.propCounts[1] > 1);
	}
}
