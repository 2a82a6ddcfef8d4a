package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
	public void survivalStartsInModeOneAndFruitsSpawnATapWhileItIsBuiltReachesNoForm() {
		Play.toMenu();
		ShadowAndroidApplication.input.touchDown(240, 514, 0, 0);
		ShadowAndroidApplication.input.touchUp(240, 514, 0, 0);
		// Levels, tapped before survival is built
		ShadowAndroidApplication.input.touchDown(240, 634, 0, 0);
		ShadowAndroidApplication.input.touchUp(240, 634, 0, 0);
		Device.run(6000);
		assertFalse(Device.screen().contains("form xuanguan"));
		assertEquals(25, ScreenManager.top().type);
		assertEquals(1, GameConfig.gameState);
		assertEquals(true, GameManager.fruits.size() > 0);
	}
}
