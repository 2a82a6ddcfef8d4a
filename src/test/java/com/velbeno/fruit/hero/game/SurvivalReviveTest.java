/*
 * Plays survival from the menu. With no hints, idle play must open the gift dialog. Its buy, left
 * unpaid, must add nothing, and its close must return to play in state 1. The board is then filled
 * to 70 tiles to reach the continue offer. A revive there must cost 100 gold, spend no bomb and
 * leave fewer tiles.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalReviveTest {
	static void tap(Node node) {
		// Taps 20 pixels in from the node's top left corner, using its absolute position on
		// screen.
		Device.tap((int) node.getAbsoluteX() + 20, (int) node.getAbsoluteY() + 20);
	}

	@Test
	public void theGiftDialogClosesAfterAnUnpaidBuyAndARevivePlaysOn() {
		Play.toMenu();
		Device.tap(240, 514);
		Device.run(6000);
		// no hints left: idle play offers the gift, which billing leaves unpaid
		GameSettings.setPinCount((short) 0);
		// The hint button with none left; the count stays at zero.
		Device.tap(80, 810);
		assertEquals(0, GameSettings.pinCount);
		// Polls up to 20 times 500 ms, ten seconds, for the gift to open.
		for (int i = 0; i < 20 && !SurvivalForm.giftOpen; i++) {
			Device.run(500);
		}
		// Gives the dialog time to finish showing before its buttons are tapped.
		Device.run(1200);
		tap(SurvivalForm.giftDialog.findChild("btn_buy_use"));
		assertEquals(0, GameSettings.pinCount);
		tap(SurvivalForm.giftDialog.findChild("btn_close"));
		Device.run(1500);
		assertFalse(SurvivalForm.giftOpen);
		assertEquals(1, SurvivalForm.state);
		// the board fills up: a revive makes room and spends no bomb
		while (GameManager.fruits.size() < 70) {
			// Adds random fruits until the board holds 70, which must bring up the continue offer.
			GameManager.addItem(GameManager.pickRandomFruit());
		}
		Device.run(500);
		assertEquals("gamecontinue", ScreenManager.top().name);
		GameSettings.setGold(500);
		int bombs = GameSettings.bombCount;
		Device.tap(240, 501);
		Device.run(1000);
		assertEquals("survival", ScreenManager.top().name);
		assertEquals(400, GameSettings.gold);
		assertEquals(bombs, GameSettings.bombCount);
		assertTrue(GameManager.fruits.size() < 70);
	}
}
