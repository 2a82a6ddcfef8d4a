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
		// the last pair waits, as a person would, for a reshuffle to give the board back
		for (int i = 0; i < 50 && !GameManager.active; i++) {
			Device.run(100);
		}
		long score = GameManager.elapsedTime;
		int seconds = GameForm.timeBoostSlot[1];
		Play.tapPair();
		Device.run(3000);
		assertTrue(GameManager.elapsedTime >= score + 100L * (seconds - 2));
	}
}
