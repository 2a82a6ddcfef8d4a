/*
 * Rewinds the stored lives clock before the stage shop opens. The game then has to count the lives
 * regained while away and save them. A level must also refuse to start with no lives left.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoLivesTest {
	@Test
	public void livesRegainedAwayAreSavedAndNoLevelStartsWithoutOne() {
		Play.toMenu();
		// one life left 65 minutes ago with 10 minutes to the next: two come back
		GameSettings.lives = 1;
		GameSettings.saveLives();
		Storage.putLong("lm", 10);
		Storage.putLong("ls", 0);
		Storage.putLong("ps", System.currentTimeMillis() / 1000 - 65 * 60);
		Play.toStageShop();
		assertEquals(3, GameSettings.lives);
		// The regained lives are written back under "p_l_c", not only held in memory.
		assertEquals(3, Storage.getInt("p_l_c"));
		GameSettings.lives = 0;
		GameSettings.saveLives();
		// The stage shop's Play button; with no lives it must leave the shop on top.
		Device.tap(130, 631);
		Device.run(3000);
		assertEquals("stageshop", ScreenManager.top().name);
	}
}
