package com.velbeno.fruit.hero.jobs;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.FruitLinkGame;

/** Ways through the game that the job tests share, played as a person would. */
final class Play {
	static FruitLinkGame toMenu() {
		FruitLinkGame game = Device.start();
		Device.run(3500);
		assertEquals("menu", ScreenManager.top().name);
		return game;
	}

	/** To the map, closing the stage shop it opens by itself on the first run. */
	static void toMap() {
		toMenu();
		Device.tap(240, 454);
		Device.run(5000);
		Device.tap(300, 630);
		Device.run(300);
		assertEquals("map", ScreenManager.top().name);
	}

	/** To the first stage's level, past its tutorial and countdown. */
	static void toLevel() {
		toMenu();
		Device.tap(240, 454);
		Device.run(5000);
		Device.tap(130, 631);
		Device.run(3000);
		assertEquals("gameform", ScreenManager.findByType((byte) 8).name);
	}
}
