/*
 * Spends each of the four level props from its button along the bottom: hint, shuffle, bomb and
 * star, at x 60, 170, 280 and 390. Each use must take one from its count. Each must also have its
 * effect on the board's tiles. On a board with no pair, bomb and star still spend one and remove
 * nothing. With a count of zero, a prop does nothing at all.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropsTest {
	@Test
	public void hintShuffleBombAndStarEachSpendOneAndBombAndStarGiveUpWithNoPair() {
		Play.toLevel();
		Device.run(3000);
		int hints = GameSettings.pinCount, shuffles = GameSettings.rainbowCount, bombs = GameSettings.bombCount,
				stars = GameSettings.magnetCount;
		Device.tap(60, 810);
		Device.run(500);
		assertEquals(hints - 1, GameSettings.pinCount);
		// A hint marks the two tiles of one joinable pair.
		assertEquals(2, GameForm.promptActors.size());
		int tiles = GameManager.fruits.size();
		Device.tap(170, 810);
		Device.run(2500);
		assertEquals(shuffles - 1, GameSettings.rainbowCount);
		// A shuffle moves tiles but keeps their number.
		assertEquals(tiles, GameManager.fruits.size());
		Device.tap(280, 810);
		Device.run(2500);
		assertEquals(bombs - 1, GameSettings.bombCount);
		// A bomb removes at least one pair.
		assertTrue(GameManager.fruits.size() < tiles);
		Device.tap(390, 810);
		Device.run(2500);
		assertEquals(stars - 1, GameSettings.magnetCount);
		// on a board with no two alike a bomb and a star find no pair and play goes on
		GameManager.fruits.removeAllElements();
		Tile[] laid = new Tile[12];
		for (int kind = 0; kind < 12; kind++) {
			// Lays 12 distinct kinds seven to a row, so kind 8 lands in column 1 of row 1 and no
			// kind repeats.
			laid[kind] = Play.put(kind % 7, kind / 7, kind);
		}
		// Both taps come before any frames run, and both must still spend their prop.
		Device.tap(280, 810);
		Device.tap(390, 810);
		Device.run(500);
		assertEquals(bombs - 2, GameSettings.bombCount);
		assertEquals(stars - 2, GameSettings.magnetCount);
		for (Tile tile : laid) {
			assertTrue(GameManager.fruits.contains(tile));
		}
		// with none left, a prop does nothing
		GameSettings.setPinCount((short) 0);
		GameSettings.setBombCount((short) 0);
		GameSettings.setMagnetCount((short) 0);
		// Taken after the counts are zeroed, so any tile removed by a prop would show as a smaller
		// size.
		tiles = GameManager.fruits.size();
		Device.tap(60, 810);
		Device.tap(280, 810);
		Device.tap(390, 810);
		Device.run(2500);
		assertEquals(0, GameSettings.pinCount + GameSettings.bombCount + GameSettings.magnetCount);
		assertEquals(tiles, GameManager.fruits.size());
	}
}
