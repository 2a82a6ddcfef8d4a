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

	/** Start on the menu: the map opens and, on the first run, picks stage 1 by itself. */
	public static void toStageShop() {
		Device.tap(240, 454);
		Device.run(5000);
		assertEquals("stageshop", ScreenManager.top().name);
	}

	/** To the map, closing the stage shop it opens by itself on the first run. */
	public static void toMap() {
		toMenu();
		toStageShop();
		Device.tap(300, 630);
		Device.run(300);
		assertEquals("map", ScreenManager.top().name);
	}

	/** To the first stage's level, past its tutorial pages and countdown. */
	public static void toLevel() {
		toMenu();
		toStageShop();
		Device.tap(130, 631);
		Device.run(3000);
		for (int page = 0; page < 3; page++) {
			Device.tap(240, 400);
			Device.run(500);
		}
		Device.run(4500);
		assertEquals("gameform", ScreenManager.top().name);
	}

	/** Into collect mode's play, after its countdown. */
	public static void toCollect() {
		toMenu();
		Device.tap(240, 574);
		Device.run(6000);
	}

	/** Collect mode's time runs out: the round offers to continue. */
	public static void toRoundEnd() {
		toCollect();
		tapPair();
		CollectForm.propCounts[1] = 4;
		Device.run(1500);
		// half the time gone with most targets left: the shop offers the missing fruits
		assertEquals("collectbuy", ScreenManager.top().name);
		Device.tap(320, 501);
		Device.run(4500);
		assertEquals("gamecontinue", ScreenManager.top().name);
	}

	/** Lays a tile on the board's cell, as the board lays its own. */
	public static Tile put(int col, int row, int kind) {
		Tile tile = new Tile(GameManager.columnPositions[col], GameManager.rowPositions[row], "shuiguo", (byte) kind);
		tile.setState(tile.state);
		GameManager.fruits.addElement(tile);
		return tile;
	}

	/** Survival and collect: on a board with no two alike a bomb finds no pair, and play goes on. */
	public static void bombWithNoPair() {
		GameManager.fruits.removeAllElements();
		for (int kind = 0; kind < 6; kind++) {
			put(kind, 0, kind);
		}
		int bombs = GameSettings.bombCount;
		Device.tap(400, 810);
		assertEquals(bombs - 1, GameSettings.bombCount);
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
