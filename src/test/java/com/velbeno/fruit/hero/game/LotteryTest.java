/*
 * Plays the map's lottery the way a person would. The same map button is tapped twice. The first
 * tap, with the lottery count as a first run leaves it, keeps the map on top. The second tap,
 * after the count is set full, opens the lottery. One spin must raise the gold or the item total,
 * reset the count, record the ticket and show the message box.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
	@Test
	public void aFullLotterySpinsAndGivesItsPrize() {
		Play.toMap();
		Device.tap(400, 814);
		assertEquals("map", ScreenManager.top().name);
		StageSelectScreen map = (StageSelectScreen) ScreenManager.top();
		// Set directly on the static field, so a full lottery needs no stages played first.
		StageSelectScreen.lotteryCount = 100;
		map.mapReady = true;
		Device.run(100);
		long gold = GameSettings.gold;
		int items = GameSettings.pinCount + GameSettings.bombCount + GameSettings.magnetCount;
		Device.tap(400, 814);
		assertEquals("lottery", ScreenManager.top().name);
		Device.tap(150, 671);
		Device.run(5000);
		// Either prize kind passes, since the spin may award gold or one of the three counted
		// items.
		assertTrue(GameSettings.gold > gold
				|| GameSettings.pinCount + GameSettings.bombCount + GameSettings.magnetCount > items);
		assertEquals(0, StageSelectScreen.lotteryCount);
		assertTrue(GameState.messageBox.isVisible());
		assertEquals(1, GameSettings.lotteryTicket);
		Device.run(100);
		// Once the lottery is over, the map's ready flag is back to false.
		assertFalse(map.mapReady);
	}
}
