/*
 * Claims the daily gold from the map's timebonus form and follows the amount over several days.
 * The first claim adds 500 and shows tips of type 0, and a second tap the same day leaves the map
 * on top. Claimed yesterday, the next claim adds 1000 (total 1500); with a gap of three days it
 * adds 500 again (total 2000) and the stored day counter goes back to 1.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
	@Test
	public void theDailyGoldIsClaimedOnceADay() {
		Play.toMap();
		long gold = GameSettings.gold;
		Device.tap(135, 814);
		assertEquals("timebonus", ScreenManager.top().name);
		Device.tap(240, 501);
		Device.run(500);
		assertEquals(gold + 500, GameSettings.gold);
		assertEquals("tips", ScreenManager.top().name);
		assertEquals(0, GameState.tipType);
		// Closes the tips; the claim for today is spent, so the next tap keeps the map on top.
		Device.tap(240, 511);
		Device.tap(135, 814);
		assertEquals("map", ScreenManager.top().name);
		// claimed yesterday: the next amount; a day missed: the first again
		GameSettings.setLastRewardDay(GameState.today - 1);
		Device.tap(135, 814);
		Device.tap(240, 501);
		Device.run(500);
		assertEquals(gold + 1500, GameSettings.gold);
		Device.tap(240, 511);
		GameSettings.setLastRewardDay(GameState.today - 3);
		Device.tap(135, 814);
		Device.tap(240, 501);
		Device.run(500);
		assertEquals(gold + 2000, GameSettings.gold);
		assertEquals(1, Storage.getByte("p_c_d_c_getreward"));
	}
}
