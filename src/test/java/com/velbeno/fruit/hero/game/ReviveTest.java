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
	private void toRoundEnd() {
		Play.toMenu();
		Device.tap(240, 574);
		Device.run(6000);
		Play.tapPair();
		CollectForm.propCounts[1] = 4;
		Device.run(1500);
		// half the time gone with most targets left: the shop offers the missing fruits
		assertEquals("collectbuy", ScreenManager.top().name);
		Device.tap(320, 501);
		Device.run(4500);
		assertEquals("gamecontinue", ScreenManager.top().name);
	}

	@Test
	public void reviveBuysMoreTimeForGold() {
		toRoundEnd();
		GameSettings.setGold(500);
		Device.tap(240, 501);
		Device.run(1500);
		assertEquals(400, GameSettings.gold);
		assertEquals("collect", ScreenManager.top().name);
		assertEquals(1, CollectForm.currentState);
		assertTrue(CollectForm.propCounts[1] > 1);
	}
}
