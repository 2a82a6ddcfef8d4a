/*
 * Buys a booster in the stage shop, where it costs 100 of 300 gold. The bought item must be
 * counted and selected. Starting the level must spend it, so its count is back to zero.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageShopTest {
	@Test
	public void aBoosterIsBoughtChosenAndAppliedWhenTheLevelStarts() {
		Play.toMenu();
		GameSettings.setGold(300);
		Device.tap(240, 454);
		Device.run(5000);
		assertEquals("stageshop", ScreenManager.top().name);
		// Index of the item sold in the shop's first slot, which the next tap buys.
		int item = GameSettings.shopProps[0];
		Device.tap(105, 342);
		assertEquals(200, GameSettings.gold);
		assertEquals(1, GameSettings.itemCounts[item]);
		assertTrue(GameState.selectedItems.contains(item));
		Device.tap(130, 631);
		Device.run(3000);
		// The level form is looked up by type, as the tutorial pages can sit above it.
		assertEquals("gameform", ScreenManager.findByType((byte) 8).name);
		assertEquals(0, GameSettings.itemCounts[item]);
	}
}
