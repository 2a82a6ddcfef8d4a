package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoseTest {
	@Test
	public void timeRunsOutTheLevelIsLostAndALifeUsed() {
		Play.toLevel();
		int lives = GameSettings.lives;
		GameForm.timeBoostSlot[1] = 2;
		Device.run(5000);
		assertEquals("gameover", ScreenManager.top().name);
		assertEquals(lives - 1, GameSettings.lives);
	}
}
