package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/** Two taps on the board, as the level hands them on. */
	private static void pair(Tile a, Tile b) {
		GameManager.instance.handleTap(a.startX, a.startY);
		GameManager.instance.handleTap(b.startX, b.startY);
	}

	@Test
	public void pathSearchJoinsOpenPairsOnlyAndOnlyOfOneKindAndAReshuffleWaitsForEveryTile() {
		Play.toLevel();
		GameManager.fruits.removeAllElements();
		Tile shutIn = Play.put(3, 4, 3);
		Play.put(2, 4, 5);
		Play.put(4, 4, 6);
		Play.put(3, 3, 7);
		Play.put(3, 5, 8);
		Tile far = Play.put(0, 0, 3);
		assertFalse(GameManager.instance.hasPossibleMove(new Tile[2]));
		pair(far, shutIn);
		assertNotEquals(1, far.state);
		assertNotEquals(1, shutIn.state);
		Tile other = Play.put(1, 0, 9);
		pair(far, other);
		assertNotEquals(1, far.state);
		assertNotEquals(1, other.state);
		// the far corner is reached down one side and along the bottom
		Tile corner = Play.put(6, 9, 3);
		Tile[] found = new Tile[2];
		assertTrue(GameManager.instance.hasPossibleMove(found));
		assertEquals(corner, found[1]);
		pair(far, corner);
		assertEquals(1, far.state);
		assertEquals(1, corner.state);
		// the reshuffle to one kind gives the board back only once every tile is home again
		GameManager.instance.startLevel();
		Device.run(600);
		assertFalse(GameManager.active);
		Device.run(600);
		assertTrue(GameManager.active);
	}
}
