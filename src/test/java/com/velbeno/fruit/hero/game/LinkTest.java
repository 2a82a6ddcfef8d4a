/*
 * Taps the menu's more button and checks that a view intent for the game's market page is started.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garrilio.lib.device.Device;
import com.velbeno.fruit.hero.FruitLinkGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	@Test
	public void moreOpensTheGamesPageInTheMarket() {
		FruitLinkGame game = Play.toMenu();
		Device.tap(365, 704);
		// Robolectric records started activities instead of opening them, so the intent can be
		// read here.
		Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.casualgame.happyfruitslink", intent.getDataString());
	}
}
