package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.platform.Billing;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.game.CoinCollectScreen;
import com.velbeno.fruit.hero.game.CollectForm;
import com.velbeno.fruit.hero.game.GameForm;
import com.velbeno.fruit.hero.game.GameManager;
import com.velbeno.fruit.hero.game.GameSettings;
import com.velbeno.fruit.hero.game.QuickShopScreen;
import com.velbeno.fruit.hero.game.ShopScreen;
import com.velbeno.fruit.hero.game.StageSelectScreen;
import com.velbeno.fruit.hero.game.SurvivalForm;
import com.velbeno.fruit.hero.game.Tile;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

/**
 * The game's logic between the screens: the menu, the buttons of the forms (each layout action
 * that the form's own class does not hold lands here), the modes, the lives countdown and the
 * lottery wheel. Its state is static, so Engine.logic and the action instance made by setup share
 * it.
 */
public class GameState {
	/** The lives countdown the map shows: time left until the next life. */
	public static long remainingMinutes, remainingSeconds;
	/** When a life was last used or gained, in seconds. */
	public static long lastLifeTime;
	public static long minutesPerLife = 30;
	/**
	 * What "tips" says: 0 daily bonus claimed, 1 stage locked, 2 lottery full, 3 last stage, 4 not
	 * enough gold.
	 */
	public static int tipType;
	/** Boosters chosen in the stage shop, and those the player owns there. */
	public static Vector<Integer> selectedItems = new Vector<Integer>(), usableItems = new Vector<Integer>();
	public static boolean rewardPending;
	public static int loadingTarget;
	/** The gift offered by the map's gift dialog. */
	public static int giftType;
	/** Today's day of the year, as lastRewardDay records it. */
	public static int today;
	public static int bonusCounter;
	/** The lottery form: gift, close button, wheel, prize label, message box, spin button. */
	public static Node gift, closeButton, wheel, prizeLabel, messageBox, spinButton;
	/** The menu's button panel; ready once the menu takes taps. */
	public static Node panel;
	public static boolean ready;
	/** The form that registered, for the buttons of its dialog. */
	public static Form form;
	private static Form menuForm;
	static final int REVIVE_PRICE = 100, BOOSTER_PRICE = 100;
	private static final Random random = new Random();

	public static void register(Form registered) {
		form = registered;
		if (registered instanceof QuickShopScreen) {
			// a stage shop lists its own boosters
			usableItems.clear();
			selectedItems.clear();
		}
	}

	/** The boosters chosen are those the player owns; the shop marks them as it shows them. */
	public static void refresh() {
		selectedItems.retainAll(usableItems);
	}

	// The splash and the menu.

	public void menu() {
		ready = false;
		new ClearStateTask(this).perform();
		Form menu = menuForm = ScreenManager.push(null, "menu");
		panel = menu.findChild("panel");
		final Node[] slots = new Node[7];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = menu.findChild("slot" + i);
			slots[i].setVisible(i == 0);
		}
		panel.setVisible(false);
		slots[0].setListener(() -> new ReelsEntryTask(this, slots[0], slots[1], slots[2], slots[3], slots[4],
				slots[5], slots[6]).perform());
		for (String name : new String[] { "position_btn1", "position_btn00", "position_btn01", "rank", "setting" }) {
			menu.findChild(name).setVisible(false);
		}
		menu.findChild("setting").setProperty((byte) 3, new Object[] { (byte) 4, GameSettings.soundOn ? 0 : 1 });
	}

	/** The title is in: the buttons come back shortly after. */
	public static void finishIntro() {
		TimerManager.schedule(new ButtonResetListener(new GameState(), menuForm), 300, (byte) 1, 0);
	}

	public void restoreButtons(Node menu) {
		panel.setVisible(true);
		panel.setAlpha(0f);
		for (String name : new String[] { "position_btn1", "position_btn00", "position_btn01", "rank", "setting" }) {
			menu.findChild(name).setVisible(true);
		}
		TweenHelper.fadeTo(panel, 1f, 0.3f).setCallback(new ReadyFlagListener(this));
	}

	public void start() {
		if (ready) {
			ready = false;
			GameConfig.gameState = 0;
			TweenHelper.fadeTo(panel, 0f, 0.3f).setCallback(new ResetPanelListener(this));
			new ChangeFormTask(this).perform();
		}
	}

	public void survival() {
		openMode((byte) 1, "survival");
	}

	public void collect() {
		openMode((byte) 2, "collect");
	}

	private void openMode(byte mode, String name) {
		if (ready) {
			GameConfig.gameState = mode;
			GameManager.level = 0;
			new ClearEffectsTask(this).perform();
			ScreenManager.show(null, name, false);
		}
	}

	public void rank() {
		ScreenManager.push(null, "paihang");
		Form list = ScreenManager.top();
		String[][] rows = GameSettings.rankings[Math.max(0, (int) GameConfig.gameState)];
		for (int i = 0; i < rows.length; i++) {
			list.findChild("name" + i).setProperty((byte) 1, new Object[] { rows[i][0] });
			list.findChild("score" + i).setProperty((byte) 1, new Object[] { rows[i][1] });
		}
	}

	/** Sound on and off. */
	public void setting() {
		GameSettings.soundOn = !GameSettings.soundOn;
		Storage.putBoolean("p_i", GameSettings.soundOn);
		Storage.save();
		SoundPlayer.enabled = GameSettings.soundOn;
		if (!SoundPlayer.enabled) {
			SoundPlayer.stopMusic();
			SoundPlayer.stopAll();
		}
		ScreenManager.top().findChild("setting").setProperty((byte) 3,
				new Object[] { (byte) 4, GameSettings.soundOn ? 0 : 1 });
	}

	public void help() {
		ScreenManager.push(null, "help");
	}

	public void levels() {
		GameConfig.gameState = 0;
		ScreenManager.show(null, "xuanguan", false);
	}

	public void link() {
		openLink();
	}

	public void openLink() {
	}

	public void exit() {
		ScreenManager.push(null, "dialog");
	}

	public void cancelExit() {
		TweenHelper.fadeTo(ScreenManager.top(), 0f, 0.2f).setCallback(new DialogLogListener(this));
	}

	public void exitGame() {
	}

	/** Closes the top form. */
	public void close() {
		ScreenManager.top().close();
	}

	/** The back key: closes a popup, leaves the map or a mode for the menu, asks on the menu. */
	public void back() {
		Form top = ScreenManager.top();
		if (top.name.equals("dialog")) {
			new ClearTimersTask(this).perform();
			exitGame();
		} else if (top.name.equals("menu")) {
			exit();
		} else if (top.popup) {
			// the ready countdown and the tutorial pages run to their end
			if (!top.name.equals("collecttips") && !top.name.equals("jiaoxue")) {
				top.close();
			}
		} else if (!top.name.equals("splash")) {
			home();
		}
	}

	/** Back to the menu from the map or a mode. */
	public void home() {
		StageSelectScreen.stopTimer();
		StageSelectScreen.running = false;
		ScreenManager.removeByName("menu");
		menu();
	}

	// The map.

	public void shop() {
		ScreenManager.push(null, "shop");
	}

	/** The full lottery button opens the wheel; the empty one does nothing. */
	public void lottery() {
		if (!StageSelectScreen.lotteryFull) {
			return;
		}
		Form lottery = ScreenManager.push(null, "lottery");
		wheel = lottery.findChild("wheel");
		prizeLabel = lottery.findChild("prize");
		gift = lottery.findChild("gift");
		messageBox = lottery.findChild("message");
		spinButton = lottery.findChild("spin");
		closeButton = lottery.findChild("close");
		gift.setVisible(false);
		messageBox.setVisible(false);
	}

	public void spin() {
		closeButton.setTouchable(false);
		runSpinStep(2);
	}

	/** Spins the wheel once per step, then the last spin stops on the prize. */
	public void runSpinStep(final int step) {
		wheel.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
		wheel.setProperty((byte) 3, new Object[] { (byte) 2, 1 });
		wheel.setListener(() -> new SpinStepTask(this, step).perform());
	}

	/** A segment of the eight on the wheel. */
	public static int randomIndex() {
		return random.nextInt(8);
	}

	/**
	 * The prize of a wheel segment, by its half: 0 gold, 1 hints, 2 bombs, 3 magic stars. The bar
	 * starts again.
	 */
	public static void spawnBonus(int index) {
		switch (index / 2) {
		case 0:
			GameSettings.setGold(GameSettings.gold + 500);
			break;
		case 1:
			GameSettings.setPinCount((short) (GameSettings.pinCount + 2));
			break;
		case 2:
			GameSettings.setBombCount((short) (GameSettings.bombCount + 2));
			break;
		default:
			GameSettings.setMagnetCount((short) (GameSettings.magnetCount + 2));
		}
		GameSettings.setLotteryTicket(GameSettings.lotteryTicket + 1);
		StageSelectScreen.lotteryCount = 0;
		Storage.putInt("lotteryNum", 0);
		Storage.save();
	}

	public void closeMessage() {
		new HideTargetTask(this, messageBox).perform();
		new HideTargetTask(this, gift).perform();
		spinButton.setVisible(true);
	}

	/** The daily bonus, once a day. */
	public void dailyBonus() {
		today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (GameSettings.lastRewardDay != today) {
			// a missed day starts the amounts again from the first
			if (GameSettings.lastRewardDay != today - 1) {
				GameSettings.setDailyRewardClaims((byte) 0);
			}
			ScreenManager.push(null, "timebonus");
		}
	}

	public void mapGift() {
		ScreenManager.push(null, "mapgift");
	}

	public void hardCard() {
		ScreenManager.push(null, "hardcard");
	}

	/** A paid offer: granted only when the store says it is paid. */
	public void buyGift() {
		if (Billing.purchase(form.name)) {
			ShopScreen.applyGift(1);
		}
		form.close();
	}

	/** Unlimited lives, a paid offer. */
	public void buyLives() {
		if (Billing.purchase("lives")) {
			GameSettings.unlimitedLives = true;
			GameSettings.saveUnlimitedLives();
		}
	}

	// The stage shop, the shop and the dialogs of a level.

	/**
	 * Chooses or drops the booster of a stage shop slot (1 to 3), buying one first when there is
	 * none.
	 */
	public void pick(int slot) {
		int item = GameSettings.shopProps[slot - 1];
		Node state = ScreenManager.top().findChild("state" + slot);
		if (item == 0) {
			return;
		}
		if (!usableItems.contains(item)) {
			if (GameSettings.gold < BOOSTER_PRICE) {
				ScreenManager.push(null, "jinbibuzu");
				return;
			}
			GameSettings.setGold(GameSettings.gold - BOOSTER_PRICE);
			GameSettings.setItemCount(item, GameSettings.itemCounts[item] + 1);
			Storage.save();
			usableItems.add(item);
			QuickShopScreen.refreshCounts();
		}
		if (selectedItems.remove((Integer) item)) {
			QuickShopScreen.setIdleState(state);
		} else {
			selectedItems.add(item);
			QuickShopScreen.setActiveState(state);
		}
	}

	/** The stage shop's start: the chosen stage's board, then the level, which takes a life. */
	public void play() {
		if (!GameSettings.unlimitedLives && GameSettings.lives + GameSettings.extraLives <= 0) {
			return;
		}
		GameConfig.gameState = 0;
		// the win screen counts only this level's coins
		CoinCollectScreen.goldCount = 0;
		GameSettings.loadStageConfig(GameManager.level + 1);
		new LoadGameFormTask(this).perform();
	}

	public void confirmBuy() {
		ShopScreen shop = (ShopScreen) ScreenManager.findByType((byte) 24);
		if (ShopScreen.pendingBuy >= 4) {
			if (Billing.purchase("pack" + (ShopScreen.pendingBuy - 3))) {
				ShopScreen.applyGift(ShopScreen.pendingBuy - 3);
			}
			ShopScreen.pendingBuy = -1;
		} else {
			ShopScreen.applyPendingBuy();
		}
		shop.closeConfirm();
		shop.findChild("gold").setProperty((byte) 1, new Object[] { GameSettings.gold });
	}

	public void cancelBuy() {
		((ShopScreen) ScreenManager.findByType((byte) 24)).closeConfirm();
	}

	/** The shuffle prop: spends one, then the mode's form shuffles its board. */
	public void shuffle() {
		if (GameSettings.rainbowCount > 0) {
			GameSettings.setRainbowCount((short) (GameSettings.rainbowCount - 1));
			ScreenManager.top().findChild("refreshLabel").setProperty((byte) 1, new Object[] { GameSettings.rainbowCount });
			switch (GameConfig.gameState) {
			case 0:
				GameForm.instance.refreshBoard();
				break;
			case 1:
				SurvivalForm.instance.refreshBoard();
				break;
			default:
				CollectForm.instance.refreshBoard();
			}
		}
	}

	/** Pauses a level or a round. */
	public void pause() {
		switch (GameConfig.gameState) {
		case 0:
			GameForm.changeState((byte) 2);
			ScreenManager.push(null, "pause");
			break;
		case 1:
			SurvivalForm.setState((byte) 2);
			ScreenManager.push(null, "scmszanting");
			break;
		default:
			CollectForm.setState((byte) 2);
			ScreenManager.push(null, "scmszanting");
		}
	}

	public void resume() {
		ScreenManager.top().close();
		switch (GameConfig.gameState) {
		case 0:
			GameForm.changeState((byte) 1);
			break;
		case 1:
			SurvivalForm.setState((byte) 1);
			break;
		default:
			CollectForm.setState((byte) 1);
		}
	}

	/** Buys one attack prop for 40 gold. */
	public void buyAttack() {
		if (GameSettings.gold < 40) {
			ScreenManager.push(null, "jinbibuzu");
			return;
		}
		GameSettings.setGold(GameSettings.gold - 40);
		setAttackCount(GameSettings.attackCount + 1);
		close();
	}

	/** Uses one attack prop: it clears tiles as the mode's bomb does. */
	public void useAttack() {
		if (GameSettings.attackCount > 0) {
			setAttackCount(GameSettings.attackCount - 1);
			bomb();
		}
		close();
	}

	/** The mode's bomb effect, spending no bomb. */
	private static void bomb() {
		if (GameConfig.gameState == 1) {
			SurvivalForm.instance.bomb();
		} else {
			CollectForm.instance.bomb();
		}
	}

	private static void setAttackCount(int count) {
		GameSettings.attackCount = (short) count;
		Storage.putShort("p_at_c", GameSettings.attackCount);
		Storage.save();
	}

	public void items() {
		ScreenManager.push(null, "itembuttons");
	}

	/** Continues a round that ended, for gold: room on the board, and in collect more time. */
	public void revive() {
		if (GameSettings.gold < REVIVE_PRICE) {
			ScreenManager.push(null, "jinbibuzu");
			return;
		}
		GameSettings.setGold(GameSettings.gold - REVIVE_PRICE);
		Storage.save();
		TimerManager.cancel(com.velbeno.fruit.hero.game.ReplayForm.token);
		ScreenManager.popByType(7);
		// the bombed tiles leave the board at once, so a full board does not end the round again
		bomb();
		GameManager.fruits.removeIf(tile -> ((Tile) tile).state == 3);
		if (GameConfig.gameState == 1) {
			SurvivalForm.setState((byte) 1);
		} else {
			// 45 more seconds, as the time prop gives
			CollectForm.propCounts[1] += 45;
			CollectForm.setState((byte) 1);
		}
	}

	/** The rate prompt: rated once, the store opens. */
	public void rate() {
		GameSettings.hasRated = true;
		Storage.putBoolean("p_r", true);
		Storage.save();
		openLink();
		close();
	}

	// After a level.

	/** On to the map, which opens the next stage once the balloon reaches it. */
	public void nextlevel() {
		StageSelectScreen.nextStagePending = true;
		toMap();
	}

	public void main() {
		toMap();
	}

	private void toMap() {
		StageSelectScreen.running = true;
		ScreenManager.removeByName("gameform");
		ScreenManager.push("MapView", "map");
	}

	/** Leaves a survival or collect round for the menu. */
	public void quit() {
		ScreenManager.removeByName(GameConfig.gameState == 1 ? "survival" : "collect");
		home();
	}
}
