/*
 * Buys from the map's shop with 1000 gold. A five-hint pack costs 450. The bomb pack is left
 * unpaid and must change nothing. With too little gold, tip type 4 shows instead of the confirm.
 * The random buy must charge its whole price once.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void propsForGoldPacksUnpaidAndTooLittleGold() {
		Play.toMap();
		GameSettings.setGold(1000);
		Device.tap(50, 814);
		assertEquals("shop", ScreenManager.top().name);
		int hints = GameSettings.pinCount, bombs = GameSettings.bombCount;
		Device.tap(85, 145);
		assertEquals("confirmbuy", ScreenManager.top().name);
		Device.tap(160, 501);
		// 1000 - 450 = 550 for a pack of five hints.
		assertEquals(550, GameSettings.gold);
		assertEquals(hints + 5, GameSettings.pinCount);
		assertEquals("shop", ScreenManager.top().name);
		// The bomb pack's buy goes unpaid, so neither bombs nor gold change.
		Device.tap(385, 295);
		Device.tap(160, 501);
		assertEquals(bombs, GameSettings.bombCount);
		assertEquals(550, GameSettings.gold);
		// A second hint pack leaves 100 gold; the third tap then finds too little and gets the
		// tip.
		Device.tap(85, 145);
		Device.tap(160, 501);
		Device.tap(85, 145);
		assertEquals("tips", ScreenManager.top().name);
		assertEquals(4, GameState.tipType);
		// the random buy charges once; its confirm only shows the item won
		Device.tap(240, 511);
		GameSettings.setGold(1000);
		Device.tap(240, 620);
		Device.run(3000);
		assertEquals("confirmbuy", ScreenManager.top().name);
		Device.tap(160, 501);
		// The random buy took all 1000 gold in one charge; its confirm tap charged nothing more.
		assertEquals(0, GameSettings.gold);
	}
}
