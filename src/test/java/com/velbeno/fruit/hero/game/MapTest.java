/*
 * Checks what the map shows and how it answers taps. The gold and lives labels must match
 * GameSettings. A locked stage must raise a tip, and an open stage must lead to the stage shop.
 * tapStage is shared with ReplayTest to pick a stage by its number.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.world.WorldSprite;
import com.velbeno.fruit.hero.menu.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/** Taps a stage on its upper left quarter, where it shows on the map. */
	static void tapStage(int stage) {
		// The map is found by its form type rather than by being on top. Stage sprites are those
		// whose first param is 0 and whose second is the stage number. Subtracting the camera
		// offset turns world coordinates into screen ones.
		StageSelectScreen map = (StageSelectScreen) ScreenManager.findByType((byte) 18);
		for (WorldSprite sprite : map.world.sprites) {
			if (sprite.params != null && sprite.params[0] == 0 && sprite.params[1] == stage) {
				Device.tap((int) (sprite.x - map.camera.x) + 16, (int) (sprite.y - map.camera.y) + 16);
			}
		}
	}

	@Test
	public void showsLivesAndGoldALockedStageTellsAndAnOpenOneOpens() {
		Play.toMap();
		StageSelectScreen map = (StageSelectScreen) ScreenManager.top();
		assertEquals(String.valueOf(GameSettings.gold), map.findChild("map_gold").getProperty((byte) 1));
		assertEquals(String.valueOf(GameSettings.lives), map.findChild("map_life").getProperty((byte) 1));
		// On a first run stage 2 is still locked, so tapping it gives tip type 1 instead of a
		// level.
		tapStage(2);
		assertEquals("tips", ScreenManager.top().name);
		assertEquals(1, GameState.tipType);
		// Closes the tip before the open stage is tapped.
		Device.tap(240, 511);
		tapStage(1);
		Device.run(300);
		assertEquals("stageshop", ScreenManager.top().name);
		// Stage 1 maps to level index 0.
		assertEquals(0, GameManager.level);
	}
}
