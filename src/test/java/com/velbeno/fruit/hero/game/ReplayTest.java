package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
	/** Clears the board; below the third star there is no coin bonus. */
	static void win(boolean thirdStar) {
		if (!thirdStar) {
			GameManager.comboCounts[2] = Integer.MAX_VALUE;
			GameForm.timeBoostSlot[1] = 40;
		}
		while (Play.tapPair() != null) {
		}
		Device.run(6000);
	}

	static void toLevel() {
		Device.tap(130, 631);
		Device.run(3000);
		while (ScreenManager.top().name.equals("jiaoxue")) {
			Device.tap(240, 400);
			Device.run(500);
		}
		Device.run(4500);
	}

	@Test
	public void aReplayedStageBonusNextAndTheWinScreensGold() {
		Play.toLevel();
		win(false);
		assertEquals("shengli", ScreenManager.top().name);
		Device.run(4000);
		Device.tap(140, 671);
		Device.run(9000);
		assertEquals("stageshop", ScreenManager.top().name);
		Device.tap(300, 630);
		// stage 1 again, now with the coin bonus: its first tutorial page goes back to the bonus
		MapTest.tapStage(1);
		Device.run(300);
		toLevel();
		win(true);
		Device.tap(240, 400);
		Device.run(500);
		assertEquals("jinbi", ScreenManager.top().name);
		for (int i = 0; i < 10; i++) {
			Device.drag(60, 320 + 30 * i, 390, 330 + 30 * i);
		}
		Device.run(12000);
		assertEquals("shengli", ScreenManager.top().name);
		Device.run(4000);
		// Next after an older stage opens the stage after it
		Device.tap(140, 671);
		Device.run(9000);
		assertEquals("stageshop", ScreenManager.top().name);
		assertEquals(1, GameManager.level);
		// the win screen counts this level's gold only
		toLevel();
		win(false);
		Device.run(4000);
		ResultScreen result = (ResultScreen) ScreenManager.top();
		assertEquals(String.valueOf(GameManager.elapsedTime / 200), result.goldLabel.getProperty((byte) 1));
	}
}
