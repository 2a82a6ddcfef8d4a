package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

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
		Device.tap(240, 511);
		Device.tap(135, 814);
		assertEquals("map", ScreenManager.top().name);
	}
}
