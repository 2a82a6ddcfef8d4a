package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectModeTest {
	@Test
	public void collectStartsPlaysAndClearsPairsAgainstTheClock() {
		Play.toMenu();
		Device.tap(240, 574);
		Device.run(6000);
		assertEquals(2, ScreenManager.top().type);
		assertEquals(2, GameConfig.gameState);
		assertEquals(1, CollectForm.currentState);
		int seconds = CollectForm.propCounts[1];
		int tiles = GameManager.fruits.size();
		assertTrue(Play.tapPair());
		assertTrue(GameManager.elapsedTime > 0);
		assertEquals(tiles - 2, GameManager.fruits.size());
		assertTrue(CollectForm.propCounts[1] < seconds);
	}
}
