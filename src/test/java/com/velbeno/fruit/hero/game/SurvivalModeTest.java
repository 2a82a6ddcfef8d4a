package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalModeTest {
	@Test
	public void survivalStartsInModeOneAndFruitsSpawn() {
		Play.toMenu();
		Device.tap(240, 514);
		Device.run(6000);
		assertEquals(25, ScreenManager.top().type);
		assertEquals(1, GameConfig.gameState);
		assertEquals(true, GameManager.fruits.size() > 0);
	}
}
