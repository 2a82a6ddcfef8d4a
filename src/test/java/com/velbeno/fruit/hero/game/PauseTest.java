/*
 * Pauses a level by its button and by pausing the Android activity. The state must be 2 while
 * paused and 1 once resumed, and the level's seconds must not run down while paused.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void pauseAndResumeByButtonAndWithTheApp() {
		Play.toLevel();
		Device.tap(435, 34);
		assertEquals("pause", ScreenManager.top().name);
		assertEquals(2, GameForm.currentState);
		// Slot 1 holds the level's seconds left; an equal value after 3 s shows the clock is
		// stopped.
		int seconds = GameForm.timeBoostSlot[1];
		Device.run(3000);
		assertEquals(seconds, GameForm.timeBoostSlot[1]);
		Device.tap(160, 561);
		assertEquals(1, GameForm.currentState);
		// Pausing the activity itself brings up the same pause form.
		Device.app.pause();
		assertEquals("pause", ScreenManager.top().name);
		assertEquals(2, GameForm.currentState);
	}
}
