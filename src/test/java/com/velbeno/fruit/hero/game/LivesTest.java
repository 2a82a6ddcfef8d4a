package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivesTest {
	@Test
	public void livesCountDownOnTheMap() {
		Play.toMenu();
		GameSettings.lives = 3;
		GameSettings.saveLives();
		Device.tap(240, 454);
		Device.run(5000);
		long seconds = GameState.remainingMinutes * 60 + GameState.remainingSeconds;
		Device.run(3000);
		assertEquals(seconds - 3, GameState.remainingMinutes * 60 + GameState.remainingSeconds, 1);
	}
}
