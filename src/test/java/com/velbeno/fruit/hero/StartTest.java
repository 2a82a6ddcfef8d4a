package com.velbeno.fruit.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsAndReachesTheMenuAndTheMap() {
		Device.start();
		Device.run(3500);
		assertEquals("menu", ScreenManager.top().name);
		// the title's intro is over: the buttons are back and take taps
		assertTrue(ScreenManager.top().findChild("position_btn1").isVisible() && GameState.ready);
		Device.tap(240, 454);
		Device.run(5000);
		// the map opens, and on the first run it picks stage 1 by itself
		assertNotNull(ScreenManager.findByType((byte) 18));
		assertEquals("stageshop", ScreenManager.top().name);
	}
}
