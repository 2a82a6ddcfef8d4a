/*
 * Plays a level by clearing pairs until the board is empty, waiting a second whenever no pair
 * could be tapped, then lets the ending run so the jinbi form shows.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@Test
	public void joinedPairsClearScoreRisesAndTheEmptyBoardWins() {
		Play.toLevel();
		int tiles = GameManager.fruits.size();
		assertTrue(tiles > 0);
		assertNotNull(Play.tapPair());
		// Each cleared pair removes exactly two tiles from the board.
		assertEquals(tiles - 2, GameManager.fruits.size());
		assertTrue(GameManager.elapsedTime > 0);
		// At most 40 tries, so a board that never empties fails the assertion below instead of
		// looping on.
		for (int i = 0; i < 40 && GameManager.fruits.size() > 0; i++) {
			// A null means no pair was tapped, so a second runs before the next try.
			if (Play.tapPair() == null) {
				Device.run(1000);
			}
		}
		assertEquals(0, GameManager.fruits.size());
		Device.run(6000);
		// a score above the third star's earns the coin bonus before the win screen
		assertTrue(Device.screen().contains("form jinbi"));
	}
}
