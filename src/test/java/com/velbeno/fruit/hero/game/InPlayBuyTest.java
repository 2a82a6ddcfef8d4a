package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InPlayBuyTest {
	@Test
	public void timeRunningOutOffersMoreForGoldAndTheMissingFruits() {
		Play.toCollect();
		GameSettings.setGold(400);
		CollectForm.propCounts[1] = 13;
		Device.run(1500);
		// half the time gone with most targets left: the missing fruits are offered
		assertEquals("collectbuy", ScreenManager.top().name);
		Device.tap(320, 501);
		Device.run(3600);
		// ten seconds left: 45 more for 300 gold
		assertTrue(CollectForm.propDialogOpen);
		Device.tap(160, 454);
		Device.run(2000);
		assertEquals(100, GameSettings.gold);
		assertTrue(CollectForm.propCounts[1] > 40);
		assertEquals(1, CollectForm.currentState);
		// the attack prop: one is used from the item buttons
		int attacks = GameSettings.attackCount;
		int bombs = GameSettings.bombCount, tiles = GameManager.countFruits();
		Device.tap(355, 34);
		assertEquals("itembuttons", ScreenManager.top().name);
		assertEquals(2, CollectForm.currentState);
		Device.tap(160, 481);
		assertEquals(attacks - 1, GameSettings.attackCount);
		assertEquals("collect", ScreenManager.top().name);
		assertEquals(1, CollectForm.currentState);
		assertTrue(GameManager.countFruits() < tiles);
		assertEquals(bombs, GameSettings.bombCount);
		// the form's close button: the round goes on
		Device.tap(355, 34);
		Device.tap(240, 551);
		assertEquals("collect", ScreenManager.top().name);
		assertEquals(1, CollectForm.currentState);
	}
}
