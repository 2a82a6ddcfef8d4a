/*
 * Walks the back key through the screens: from the map it goes back to the menu, on the menu it
 * opens a dialog, a tap there returns to the menu, and two more presses finish the activity.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.FruitLinkGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Test
	public void backLeavesTheMapAsksOnTheMenuThenExits() {
		Play.toMap();
		// Kept before the key presses so isFinishing can be checked at the end.
		FruitLinkGame game = (FruitLinkGame) com.garrilio.lib.HlgeActivity.instance;
		Device.back();
		Device.run(300);
		assertEquals("menu", ScreenManager.top().name);
		Device.back();
		assertEquals("dialog", ScreenManager.top().name);
		// This tap closes the dialog without leaving, so the menu is on top again.
		Device.tap(330, 461);
		Device.run(300);
		assertEquals("menu", ScreenManager.top().name);
		Device.back();
		Device.back();
		assertTrue(game.isFinishing());
	}
}
