/*
 * Clears the first level by joining pairs until none is left, then plays the coin bonus by
 * dragging across it. The win screen must save 3 stars for stage 1. It must save total gold above
 * the bonus coins. Next must store and open stage index 1.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinTest {
	@Test
	public void coinBonusThenWinScreenSavesStarsGoldAndTheNextStage() {
		Play.toLevel();
		while (Play.tapPair() != null) {
		}
		Device.run(6000);
		// Reads the sixth open form, bottom first, and only when a type 0 form is open; otherwise
		// it compares with an empty string.
		assertEquals("jinbi", ScreenManager.findByType((byte) 0) == null ? "" : Device.stack()[5].name);
		Device.tap(240, 400);
		Device.run(500);
		for (int i = 0; i < 10; i++) {
			// Ten sweeps left to right, each 30 pixels lower, from y 320 down to y 590.
			Device.drag(60, 320 + 30 * i, 390, 330 + 30 * i);
		}
		assertTrue(CoinCollectScreen.goldCount > 0);
		Device.run(12000);
		assertEquals("shengli", ScreenManager.top().name);
		Device.run(4000);
		// Stage 1's stars are stored at [0][0] of the "p_c_m_l" table.
		assertEquals(3, ((int[][]) Storage.getObject("p_c_m_l"))[0][0]);
		assertTrue(Storage.getLong("p_g_c") > CoinCollectScreen.goldCount);
		Device.tap(140, 671);
		Device.run(9000);
		assertEquals(1, Storage.getInt("p_last_o_l"));
		assertEquals("stageshop", ScreenManager.top().name);
		assertEquals(1, GameManager.level);
	}
}
