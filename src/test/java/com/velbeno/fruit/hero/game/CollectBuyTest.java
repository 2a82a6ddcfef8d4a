/*
 * In collect mode, cutting the seconds left and running 1.5 s brings up the collectbuy offer. With
 * too little gold the buy tap opens jinbibuzu instead; after that is closed and the gold is set to
 * 5000, the same tap spends gold and returns to the running round.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectBuyTest {
	@Test
	public void theMissingFruitsAreBoughtOrGoldIsShort() {
		Play.toCollect();
		// Cut to 25 seconds with the targets still missing, the round offers the fruits within 1.5
		// s.
		CollectForm.propCounts[1] = 25;
		Device.run(1500);
		assertEquals("collectbuy", ScreenManager.top().name);
		Device.tap(160, 501);
		assertEquals("jinbibuzu", ScreenManager.top().name);
		Device.tap(240, 481);
		GameSettings.setGold(5000);
		Device.tap(160, 501);
		Device.run(500);
		assertTrue(GameSettings.gold < 5000);
		assertEquals("collect", ScreenManager.top().name);
		// State 1 is the running state the round had after Play.toCollect, so the purchase resumes
		// play.
		assertEquals(1, CollectForm.currentState);
	}
}
