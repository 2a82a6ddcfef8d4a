/*
 * Enters survival mode with raw touches that skip frames between them. A tap on Levels while
 * survival is still being built must not reach the level select. The board must take a tap after
 * several fingers go down and up, and a bomb with no pair must leave play going. The pause must
 * show the time played.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.device.ShadowAndroidApplication;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalModeTest {
	@Test
	public void survivalPlaysInModeOneNoTapReachesItWhileBuiltNoFingerOrBombLocksItAndItsPauseShowsTheTime() {
		Play.toMenu();
		// Touches sent with no frames between them, so the next one arrives while survival is
		// still loading.
		ShadowAndroidApplication.input.touchDown(240, 514, 0, 0);
		ShadowAndroidApplication.input.touchUp(240, 514, 0, 0);
		// Levels, tapped before survival is built
		ShadowAndroidApplication.input.touchDown(240, 634, 0, 0);
		ShadowAndroidApplication.input.touchUp(240, 634, 0, 0);
		Device.run(6000);
		// Device.run waits for loading to finish, so a missing level select means the Levels tap
		// was dropped, not merely late.
		assertFalse(Device.screen().contains("form xuanguan"));
		assertEquals(25, ScreenManager.top().type);
		assertEquals(1, GameConfig.gameState);
		assertEquals(true, GameManager.fruits.size() > 0);
		// three fingers down and up: the board still takes a tap
		for (int pointer = 0; pointer < 3; pointer++) {
			ShadowAndroidApplication.input.touchDown(240, 100, pointer, 0);
		}
		for (int pointer = 0; pointer < 3; pointer++) {
			ShadowAndroidApplication.input.touchUp(240, 100, pointer, 0);
		}
		Tile[] pair = Play.tapPair();
		// A joined pair leaves the board.
		assertFalse(GameManager.fruits.contains(pair[0]) || GameManager.fruits.contains(pair[1]));
		Play.bombWithNoPair();
		// the pause shows the time played
		Device.tap(435, 34);
		assertEquals("scmszanting", ScreenManager.top().name);
		// The time label must read as three two-digit fields joined by colons.
		assertTrue(String.valueOf(ScreenManager.top().findChild("time").getProperty((byte) 1)).matches("\\d\\d:\\d\\d:\\d\\d"));
	}
}
