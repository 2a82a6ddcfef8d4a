/*
 * Builds every form by layout name and checks its class and type byte, then loads each sheet
 * action and checks that selecting a frame lands on it. Stage 1 is loaded before any form is
 * built, and GameConfig.gameState is set before each build because three of the forms build in
 * their own mode.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	/** Each form's name, class and type; its class finds its children as it is created. */
	private static final Object[][] FORMS = { { "loading", "Form", 0 }, { "splash", "BlankScene", 0 },
			{ "menu", "Form", 0 }, { "loadingmap", "LoadingScreen", 0 }, { "map", "StageSelectScreen", 18 },
			{ "stageshop", "QuickShopScreen", 0 }, { "jiaoxue", "CollectTipsScene", 11 },
			{ "collecttips", "TipScreen", 3 }, { "tips", "BonusScreen", 0 }, { "shengli", "ResultScreen", 0 },
			{ "jinbi", "CoinCollectScreen", 0 }, { "gameover", "GameLostScene", 0 },
			{ "gamecontinue", "ReplayForm", 7 }, { "scmsjieshu", "GameOverScreen", 0 },
			{ "collectbuy", "FruitShopForm", 1 }, { "confirmbuy", "GetWordDialog", 0 }, { "jinbibuzu", "Form", 0 },
			{ "pingjia", "Form", 0 }, { "paihang", "Form", 0 }, { "dialog", "Form", 0 }, { "shop", "ShopScreen", 24 },
			{ "survival", "SurvivalForm", 25 }, { "collect", "CollectForm", 2 }, { "timebonus", "TimeBonusForm", 22 },
			{ "lottery", "Form", 0 }, { "help", "HelpScene", 0 }, { "xuanguan", "LevelSelectForm", 0 },
			{ "pause", "LevelResultScreen", 0 }, { "scmszanting", "ResultScreen2", 0 },
			{ "itembuttons", "ItemButtonsScreen", 0 }, { "mapgift", "MapGiftDialog", 0 },
			{ "hardcard", "HardCardGiftScene", 0 }, { "gameform", "GameForm", 8 } };

	/** Sheet, action and the last frame the code selects. */
	private static final Object[][] SHEETS = { { "shuiguo", 15, 4 }, { "shuiguo", 17, 9 }, { "shuiguo", 21, 9 },
			{ "shuiguo", 23, 1 }, { "Effect", 8, 0 }, { "Particle", 11, 0 }, { "ui1", 22, 2 }, { "ui1", 116, 0 },
			{ "ui2", 21, 1 }, { "UI_loading", 0, 0 }, { "UI_shop", 12, 3 }, { "ui_map", 7, 0 }, { "stageitem", 35, 0 },
			{ "combo", 0, 8 }, { "finger", 0, 1 }, { "tishi", 0, 0 }, { "start", 1, 0 }, { "xuanzhongbg", 0, 0 },
			{ "daoju", 5, 0 }, { "obstacle_1", 3, 0 }, { "obstacle_2", 7, 0 } };

	@Test
	public void everyFormOpensFromItsLayoutAndEverySheetHoldsItsFrames() {
		Play.toMenu();
		GameSettings.loadStage(1);
		GameSettings.loadStageConfig(1);
		for (Object[] form : FORMS) {
			// survival and collect, and their game over, build in their own mode
			GameConfig.gameState = (byte) (form[0].equals("survival") ? 1
					: form[0].equals("collect") || form[0].equals("scmsjieshu") ? 2 : 0);
			Form built = (Form) Node.createForm((String) form[0]);
			// The form's name is the message, so a failure says which entry broke.
			assertEquals((String) form[0], form[1], built.getClass().getSimpleName());
			// The table holds an Integer, so it is narrowed to a byte to compare with the type
			// field.
			assertEquals((String) form[0], ((Integer) form[2]).byteValue(), built.type);
		}
		for (Object[] sheet : SHEETS) {
			Node node = new Node(null);
			node.setAnimation(Animation.load((String) sheet[0], (Integer) sheet[1]));
			// Mode 4 shows one frame; reading the animation's frame field then must give that
			// index, for example 9 for shuiguo action 17.
			node.setProperty((byte) 3, new Object[] { (byte) 4, sheet[2] });
			assertEquals(sheet[0] + " " + sheet[1], ((Integer) sheet[2]).intValue(), (int) Device.get(Animation.class, node.drawable, "frame"));
		}
	}
}
