/*
 * Starts a collect round and checks its setup: form type 2, game state 2, current state 1.
 * Clearing one pair must remove both tiles and raise GameManager.elapsedTime; two seconds of
 * running must lower the seconds counter; and Play.bombWithNoPair covers the bomb used when no
 * pair is left.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	public void collectStartsPlaysAndClearsPairsAgainstTheClockAndABombGivesUpWithNoPair() {
		Play.toCollect();
		assertEquals(2, ScreenManager.top().type);
		assertEquals(2, GameConfig.gameState);
		assertEquals(1, CollectForm.currentState);
		// Taken before play, so the countdown over the next two seconds can be compared with it.
		int seconds = CollectForm.propCounts[1];
		Tile[] pair = Play.tapPair();
		assertTrue(GameManager.elapsedTime > 0);
		assertFalse(GameManager.fruits.contains(pair[0]) || GameManager.fruits.contains(pair[1]));
		Device.run(2000);
		assertTrue(CollectForm.propCounts[1] < seconds);
		Play.bombWithNoPair();
	}
}
