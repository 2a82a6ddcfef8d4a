package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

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
		// from full lives, the countdown to the next life starts and the map shows it, ten minutes on
		Storage.putLong("ps", Storage.getLong("ps") - 600);
		Device.tap(150, 490);
		Device.run(3000);
		StageSelectScreen map = (StageSelectScreen) ScreenManager.top();
		assertEquals(String.valueOf(lives - 1), map.findChild("map_life").getProperty((byte) 1));
		assertEquals(lives - 1, Storage.getInt("p_l_c"));
		assertEquals(GameState.minutesPerLife - 11, GameState.remainingMinutes);
		assertTrue(map.findChild("map_timeminute").isVisible());
		assertTrue(map.camera.x >= 0 && map.camera.x <= 480 && map.camera.y >= 0 && map.camera.y <= 4608);
		// showing the map again takes off only the time since the countdown was saved
		long seconds = GameState.remainingMinutes * 60 + GameState.remainingSeconds;
		Device.tap(435, 34);
		Device.run(3500);
		Device.tap(240, 454);
		Device.run(5000);
		assertEquals("map", ScreenManager.top().name);
		assertEquals(seconds, GameState.remainingMinutes * 60 + GameState.remainingSeconds, 10);
	}
}
