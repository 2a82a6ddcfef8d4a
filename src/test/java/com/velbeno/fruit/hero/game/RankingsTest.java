/*
 * Writes a ranking entry into memory, then opens the rankings from the menu. The first row's name
 * and score labels must show that entry.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {
	@Test
	public void theMenuShowsTheRankings() {
		Play.toMenu();
		// Row 1 of the rankings screen reads the name and score pair stored at rankings[0][1].
		GameSettings.rankings[0][1] = new String[] { "Ann", "900" };
		Device.tap(115, 704);
		assertEquals("paihang", ScreenManager.top().name);
		assertEquals("Ann", ScreenManager.top().findChild("name1").getProperty((byte) 1));
		assertEquals("900", ScreenManager.top().findChild("score1").getProperty((byte) 1));
	}
}
