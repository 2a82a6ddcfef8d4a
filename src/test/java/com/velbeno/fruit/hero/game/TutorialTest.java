/*
 * Starts the first level from the stage shop. The tutorial pages must ignore the back key and give
 * way to taps. The collect tips must close on back, and the countdown must then run into play in
 * state 1.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void firstLevelShowsTutorialPagesThenCountsDownToPlay() {
		Play.toMenu();
		Play.toStageShop();
		Device.tap(130, 631);
		Device.run(3000);
		assertEquals("jiaoxue", ScreenManager.top().name);
		// the back key leaves the pages and the countdown to run to their end
		Device.back();
		assertEquals("jiaoxue", ScreenManager.top().name);
		// At most three taps, stopping as soon as the pages are gone.
		for (int page = 0; page < 3 && ScreenManager.top().name.equals("jiaoxue"); page++) {
			Device.tap(240, 400);
			Device.run(300);
		}
		assertEquals("collecttips", ScreenManager.top().name);
		// The back key on the tips closes them; the countdown then runs on by itself.
		Device.back();
		Device.run(5000);
		assertEquals("gameform", ScreenManager.top().name);
		assertEquals(1, GameForm.currentState);
	}
}
