/*
 * Accepts the rating prompt. The rated flag must be set in memory and under "p_r" in storage. A
 * VIEW intent must be started, and the menu must come back on top.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.FruitLinkGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
	@Test
	public void ratingIsRememberedAndOpensTheMarket() {
		FruitLinkGame game = Play.toMenu();
		// Pushed directly, so the test need not wait for the game to offer it.
		ScreenManager.push(null, "pingjia");
		Device.tap(150, 481);
		assertTrue(GameSettings.hasRated && Storage.getBoolean("p_r"));
		// Robolectric's shadow of the activity records each intent it starts, so the market link
		// can be checked without a device.
		assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(game).getNextStartedActivity().getAction());
		assertEquals("menu", ScreenManager.top().name);
	}
}
