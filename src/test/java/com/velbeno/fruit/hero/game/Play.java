package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.FruitLinkGame;

/** Ways through the game that the job tests share, played as a person would. */
public final class Play {
	public static FruitLinkGame toMenu() {
		FruitLinkGame game = Device.start();
		Device.run(3500);
		assertEquals("menu", ScreenManager.top().name);
		return game;
	}

	/** To the map, closing the stage shop it opens by itself on the first run. */
	public static void toMap() {
		toMenu();
		Device.tap(240, 454);
		Device.run(5000);
		Device.tap(300, 630);
		Device.run(300);
		assertEquals("map", ScreenManager.top().name);
	}

	/** To the first stage's level, past its tutorial pages and countdown. */
	public static void toLevel() {
		toMenu();
		Device.tap(240, 454);
		Device.run(5000);
		Device.tap(130, 631);
		Device.run(3000);
		for (int page = 0; page < 3; page++) {
			Device.tap(240, 400);
			Device.run(500);
		}
		Device.run(4500);
		assertEquals("gameform", ScreenManager.top().name);
	}

	/** Taps a pair of tiles that the board's path search joins; null when there is none. */
	public static Tile[] tapPair() {
		Tile[] pair = new Tile[2];
		if (!GameManager.instance.hasPossibleMove(pair)) {
			return null;
		}
		Device.tap(pair[0].startX, pair[0].startY);
		Device.tap(pair[1].startX, pair[1].startY);
		Device.run(800);
		return pair;
	}
}
