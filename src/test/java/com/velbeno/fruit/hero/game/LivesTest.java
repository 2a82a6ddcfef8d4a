/*
 * Uses three lives, opens the map and checks that the countdown to the next life falls by about
 * three seconds over three seconds of running. Forced to one second left, it ends: one life is
 * gained, the new count is stored under p_l_c, and the countdown starts again.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivesTest {
	@Test
	public void livesCountDownOnTheMapAndOneIsGainedAtZero() {
		Play.toMenu();
		GameSettings.consumeLife();
		GameSettings.consumeLife();
		GameSettings.consumeLife();
		Device.tap(240, 454);
		Device.run(5000);
		int lives = GameSettings.lives;
		// Minutes and seconds are folded into one total so the drop can be compared across a
		// minute boundary.
		long seconds = GameState.remainingMinutes * 60 + GameState.remainingSeconds;
		Device.run(3000);
		// A delta of 1 allows one second of drift between the run and the countdown ticks.
		assertEquals(seconds - 3, GameState.remainingMinutes * 60 + GameState.remainingSeconds, 1);
		GameState.remainingMinutes = 0;
		GameState.remainingSeconds = 1;
		Device.run(2500);
		assertEquals(lives + 1, GameSettings.lives);
		assertEquals(lives + 1, Storage.getInt("p_l_c"));
		// The new countdown shows one minute below minutesPerLife, its seconds counting down
		// within the current minute.
		assertEquals(GameState.minutesPerLife - 1, GameState.remainingMinutes);
	}
}
