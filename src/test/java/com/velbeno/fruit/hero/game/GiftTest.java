/*
 * Opens mapgift and then hardcard from the map and taps the same point on each; neither changes
 * the bomb count, and each returns to the map.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	@Test
	public void unpaidGiftsGrantNothing() {
		Play.toMap();
		int bombs = GameSettings.bombCount;
		Device.tap(215, 814);
		assertEquals("mapgift", ScreenManager.top().name);
		Device.tap(160, 521);
		assertEquals(bombs, GameSettings.bombCount);
		assertEquals("map", ScreenManager.top().name);
		Device.tap(290, 814);
		assertEquals("hardcard", ScreenManager.top().name);
		Device.tap(160, 521);
		assertEquals(bombs, GameSettings.bombCount);
		assertEquals("map", ScreenManager.top().name);
	}
}
