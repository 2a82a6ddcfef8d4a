package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeBonusTest {
	@Test
	public void secondsLeftAddToTheScore() {
		Play.toLevel();
		Tile[] pair;
		do {
			pair = Play.tapPair();
		} while (GameManager.fruits.size() > 2 && pair != null);
		long score = GameManager.elapsedTime;
		int seconds = GameForm.timeBoostSlot[1];
		Play.tapPair();
		Device.run(3000);
		assertTrue(GameManager.elapsedTime >= score + 100L * (seconds - 2));
	}
}
