/*
 * Holds the player's saved progress and inventory as static fields mirrored to the key-value
 * Storage, plus the configuration of the stage being played. loadSettings must run first: it fills
 * its fields from Storage, or from defaults when a key is missing. After that, each setter changes
 * a field and puts the new value under the same key, and a few also call Storage.save(). loadStage
 * and loadStageConfig look a stage up by id in the bundled world JSON and copy its values into
 * GameManager and GameForm statics.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 游戏设置
 * 
 */
public final class GameSettings {

	public static short pinCount = 0;

	public static short rainbowCount = 0;

	public static short bombCount = 0;

	public static short magnetCount = 0;

	public static short attackCount = 0;

	public static long gold = 0;

	public static int lives = 0;

	public static int extraLives = 0;

	public static boolean unlimitedLives = false;

	/**
	 * Three tables of five [name, score] string pairs, with scores kept as strings; the defaults
	 * are built in loadSettings.
	 */
	public static String[][][] rankings;

	public static long score = 0;

	public static boolean soundOn = true;

	public static boolean hasRated = false;

	public static int lotteryTicket = 0;

	/**
	 * Milliseconds since the epoch, taken on the first launch that found no stored value and read
	 * back on later launches.
	 */
	public static long gameStartTime = 0;

	public static int lastDailyDay = 0;

	public static int[] boosterRewardDays = new int[3];

	/**
	 * Set to -1 by loadSettings when nothing is stored yet; giftClaimed and lastAddDay below use
	 * the same -1 default.
	 */
	public static int lastRewardDay = -1;

	public static byte dailyRewardClaims = 0;

	public static int lastAddDay = -1;

	public static int giftClaimed = -1;

	/**
	 * One row per level (108 by default) of three ints: setCollectStatus writes column 0,
	 * markLevelOpened uses column 1 as an opened flag, and setCollectValue writes column 2.
	 */
	public static int[][] collectionRecords;

	public static long collectScore = 0;

	public static boolean unlockSpecialMode = false;

	public static boolean unlockCollectMode = false;

	public static short lastOpenedLevel = 0;

	public static int[] shopProps;

	public static int[] propCounts;

	public static boolean[] showHints = new boolean[4];

	public static int[] itemCounts;

	public static int pendingCount = 0;

	/**
	 * loadStage stores the stage id unchanged, but loadStageConfig stores id minus one and uses it
	 * as a row index into GameManager.boardLayouts.
	 */
	public static int stageId;

	/**
	 * Read from storage by loadSettings but never written by this class; it is 0 when the key is
	 * absent.
	 */
	public static int difficulty = 0;

	public static short dropGoldRate = 0;

	public static short costDiscount = 0;

	public static short achievementCount = 0;
	

	/**
	 * JSON object of the stage last looked up by loadStage or loadStageConfig.
	 */
	public static JSONObject stageConfig;

	/**
	 * Rebuilt from scratch on every findStageConfig call.
	 */
	private static HashMap stageMap;

	/**
	 * Every block follows one pattern: read the key if it exists, otherwise assign a default and
	 * write it so later runs read it back. The two exceptions are showHints and difficulty, whose
	 * defaults are set in memory only.
	 */
	public static void loadSettings() {
		if (!Storage.hasShort("p_last_o_l")) {
			lastOpenedLevel = 0;
			Storage.putShort("p_last_o_l", lastOpenedLevel);
		} else {
			lastOpenedLevel = Storage
					.getShort("p_last_o_l");
		}

		if (!Storage.hasBoolean("p_unlock_s_m")) {
			unlockSpecialMode = false;
			Storage.putBoolean("p_unlock_s_m",
					unlockSpecialMode);
		} else {
			unlockSpecialMode = Storage.getBoolean("p_unlock_s_m");
		}

		if (!Storage.hasBoolean(
				"p_unlokc_c_m")) {
			unlockCollectMode = false;
			Storage.putBoolean("p_unlokc_c_m",
					unlockCollectMode);
		} else {
			unlockCollectMode = Storage.getBoolean("p_unlokc_c_m");
		}

		if (!Storage.hasObject(
				"p_i_show_h")) {
			for (int k = 0; k < showHints.length; k++)
				showHints[k] = false;
		} else {
			// A stored array replaces the field's own array, so the four-element initializer only
			// matters when nothing is stored.
			showHints = (boolean[]) Storage.getObject("p_i_show_h");
		}

		if (!Storage.hasInt("p_hardnum")) {
			difficulty = 0;
		} else {
			difficulty = Storage.getInt("p_hardnum");
		}

		if (!Storage.hasLong("p_collect_s")) {
			collectScore = 0L;
			Storage.putLong("p_collect_s", collectScore);
		} else {
			collectScore = Storage.getLong("p_collect_s");
		}

		if (!Storage.hasByte("p_c_d_c_getreward")) {
			dailyRewardClaims = 0;
			Storage.putByte("p_c_d_c_getreward",
					dailyRewardClaims);
		} else {
			dailyRewardClaims = Storage.getByte("p_c_d_c_getreward");
		}

		if (!Storage.hasInt("p_l_t_getreward")) {
			lastRewardDay = -1;
			Storage.putInt("p_l_t_getreward",
					lastRewardDay);
		} else {
			lastRewardDay = Storage.getInt("p_l_t_getreward");
		}

		if (!Storage.hasInt("p_getgift")) {
			giftClaimed = -1;
			Storage.putInt("p_getgift", giftClaimed);
		} else {
			giftClaimed = Storage.getInt("p_getgift");
		}

		if (!Storage.hasInt("p_l_t_addday")) {
			lastAddDay = -1;
			Storage.putInt("p_l_t_addday", lastAddDay);
		} else {
			lastAddDay = Storage.getInt("p_l_t_addday");
		}

		if (Storage.hasObject("p_c_m_l")) {
			collectionRecords = (int[][]) Storage.getObject(
					"p_c_m_l");
		} else {
			// A new player gets 108 rows, each {0, 0, 0}.
			collectionRecords = new int[108][3];
			for (int k = 0; k < collectionRecords.length; k++) {
				for (int j = 0; j < collectionRecords[k].length; j++) {
					collectionRecords[k][j] = 0;
				}
			}
			Storage.putObject("p_c_m_l", collectionRecords);
		}

		if (Storage.hasShort("p_p_c")) {
			pinCount = Storage.getShort("p_p_c");
		} else {
			// Five is the starting stock for pins here and for rainbow, bomb, magnet and attack
			// below.
			pinCount = 5;
			Storage.putShort("p_p_c", pinCount);
		}

		if (Storage.hasShort("p_r_c")) {
			rainbowCount = Storage.getShort("p_r_c");
		} else {
			rainbowCount = 5;
			Storage.putShort("p_r_c", rainbowCount);
		}

		if (Storage.hasShort("p_b_c")) {
			bombCount = Storage.getShort("p_b_c");
		} else {
			bombCount = 5;
			Storage.putShort("p_b_c", bombCount);
		}

		if (Storage.hasInt("l_t_c")) {
			lotteryTicket = Storage.getInt("l_t_c");
		} else {
			lotteryTicket = 0;
			Storage.putInt("l_t_c", lotteryTicket);
		}

		if (Storage.hasShort("m_s_c")) {
			magnetCount = Storage.getShort("m_s_c");
		} else {
			magnetCount = 5;
			Storage.putShort("m_s_c", magnetCount);
		}

		if (Storage.hasShort("p_at_c")) {
			attackCount = Storage.getShort("p_at_c");
		} else {
			attackCount = 5;
			Storage.putShort("p_at_c", attackCount);
		}

		if (Storage.hasLong("p_g_c")) {
			gold = Storage.getLong("p_g_c");
		} else {
			gold = 0L;
			Storage.putLong("p_g_c", gold);
		}

		if (Storage.hasInt("p_l_c")) {
			lives = Storage.getInt("p_l_c");
		} else {
			lives = 5;
			Storage.putInt("p_l_c", lives);
		}

		if (Storage.hasInt("b_l_c")) {
			GameSettings.extraLives = Storage
					.getInt("b_l_c");
		} else {
			GameSettings.extraLives = 0;
			Storage.putInt("b_l_c", GameSettings.extraLives);
		}

		if (Storage.hasBoolean("b_n_l")) {
			unlimitedLives = Storage.getBoolean(
					"b_n_l");
		} else {
			unlimitedLives = false;
			Storage.putBoolean("b_n_l", unlimitedLives);
		}

		if (!Storage.hasObject(
				"p_r_l")) {
			// Each table starts with five placeholder entries; for example, entry 0 becomes
			// {"player1", "0"}.
			rankings = new String[3][5][2];
			for (int k = 0; k < rankings.length; k++) {
				for (int m = 0; m < rankings[k].length; m++) {
					rankings[k][m][0] = ("player" + (m + 1));
					rankings[k][m][1] = "0";
				}
			}
			Storage.putObject("p_r_l", rankings);
		} else {
			rankings = (String[][][]) Storage.getObject("p_r_l");
		}

		if (!Storage.hasLong("p_s_s")) {
			score = 0L;
			Storage.putLong("p_s_s", score);
		} else {
			score = Storage.getLong("p_s_s");
		}

		if (!Storage.hasBoolean("p_i")) {
			soundOn = true;
			Storage.putBoolean("p_i", soundOn);
		} else {
			soundOn = Storage.getBoolean("p_i");
		}

		if (!Storage.hasBoolean("p_r")) {
			hasRated = false;
			Storage.putBoolean("p_r", hasRated);
		} else {
			hasRated = Storage.getBoolean("p_r");
		}

		if (!Storage.hasLong("p_g_s_t")) {
			gameStartTime = Calendar.getInstance().getTimeInMillis();
			Storage.putLong("p_g_s_t", gameStartTime);
		} else {
			gameStartTime = Storage.getLong("p_g_s_t");
		}

		if (!Storage.hasInt("p_l_t_d")) {
			// Stored as -1 on first launch, which overrides the field initializer of 0.
			lastDailyDay = -1;
			Storage.putInt("p_l_t_d", lastDailyDay);
		} else {
			lastDailyDay = Storage.getInt("p_l_t_d");
		}

		if (!Storage.hasObject("p_b_r_d")) {
			// Reuses the static three-element array, zeroing it before storing it.
			for (int k = 0; k < boosterRewardDays.length; k++) {
				boosterRewardDays[k] = 0;
			}
			Storage.putObject("p_b_r_d", boosterRewardDays);
		} else {
			boosterRewardDays = (int[]) Storage.getObject(
					"p_b_r_d");
		}

		if (Storage.hasShort("d_g")) {
			dropGoldRate = Storage.getShort("d_g");
		} else {
			dropGoldRate = 5;
			Storage.putShort("d_g", dropGoldRate);
		}

		if (Storage.hasShort("c_d_f")) {
			costDiscount = Storage.getShort("c_d_f");
		} else {
			costDiscount = 5;
			Storage.putShort("c_d_f", costDiscount);
		}

		if (Storage.hasShort("a_c_t")) {
			achievementCount = Storage.getShort("a_c_t");
		} else {
			achievementCount = 5;
			Storage.putShort("a_c_t", achievementCount);
		}

		if (Storage.hasObject("s_i_c")) {
			itemCounts = (int[]) Storage.getObject("s_i_c");
		} else {
			itemCounts = new int[6];
			for (int k = 0; k < itemCounts.length; k++) {
				itemCounts[k] = 0;
			}
			Storage.putObject("s_i_c", itemCounts);
		}
		
		// The lottery counter is a field of StageSelectScreen but is loaded here with the other
		// settings.
		if (Storage.hasInt("lotteryNum")) {
			StageSelectScreen.lotteryCount = Storage.getInt("lotteryNum");
		} else {
			StageSelectScreen.lotteryCount = 0;
			Storage.putInt("lotteryNum", StageSelectScreen.lotteryCount);
		}

	}

	public static void setDailyRewardClaims(byte claims) {
		dailyRewardClaims = claims;
		Storage.putByte("p_c_d_c_getreward",
				dailyRewardClaims);
	}

	/**
	 * Keeps the stage id unchanged in stageId and copies the first three entries of
	 * starLevelScoreArr into GameManager.comboCounts and of stageShopProp into shopProps. If the
	 * id is missing from the world data, findStageConfig returns null and getIntValue throws;
	 * arrays shorter than three entries throw as well.
	 */
	public static void loadStage(int stageId) {
		// New arrays on every call, so values from the previous stage never carry over.
		shopProps = new int[3];
		propCounts = new int[4];
		stageConfig = (JSONObject) findStageConfig(stageId);
		GameSettings.stageId =  stageConfig.getIntValue("id");
		Log.e("tag", "读取到选择的关卡为" + GameSettings.stageId);
		
		
		JSONArray m = stageConfig.getJSONArray("stageShopProp");
		stageConfig.getJSONArray("gameitem");
		JSONArray gameStarScores = stageConfig.getJSONArray("starLevelScoreArr");

		for (int k = 0; k < 3; k++) {
			// The cast needs each element to have been parsed as Integer; any other numeric type
			// throws ClassCastException.
			GameManager.comboCounts[k] = ((Integer) gameStarScores.get(k))
					.intValue();
		}

		// frameCounter starts at the third and last threshold; for example, thresholds {1000,
		// 2000, 3000} give 3000.
		GameManager.frameCounter = GameManager.comboCounts[2];

		for (int k = 0; k < 3; k++) {
			shopProps[k] = ((Integer) m.get(k)).intValue();
		}

		for (int k = 0; k < 4; k++) {
			propCounts[k] = 0;
		}
	}

	/**
	 * index must be within itemCounts (six entries by default); the whole array is stored again
	 * under its key.
	 */
	public static void setItemCount(int index, int count) {
		itemCounts[index] = count;
		Storage.putObject("s_i_c", itemCounts);
	}

	public static void setGold(long gold) {
		GameSettings.gold = gold;
		Storage.putLong("p_g_c", GameSettings.gold);
	}

	/**
	 * Only the first opening of a level sets column 1 and moves lastOpenedLevel; reopening a level
	 * that is already flagged leaves both unchanged.
	 */
	public static void markLevelOpened(short level) {
		if (collectionRecords[level][1] == 0) {
			collectionRecords[level][1] = 1;
			Storage.putObject("p_c_m_l", collectionRecords);

			lastOpenedLevel = level;
			Storage.putShort("p_last_o_l",
					lastOpenedLevel);
		}
	}

	/**
	 * Unlike setCollectStatus, this also calls Storage.save().
	 */
	public static void setCollectValue(short level, int value) {
		collectionRecords[level][2] = value;
		Storage.putObject("p_c_m_l", collectionRecords);
		Storage.save();
	}

	public static void setCollectStatus(short level, short value) {
		collectionRecords[level][0] = value;
		Storage.putObject("p_c_m_l", collectionRecords);
	}

	public static void setRankings(String[][][] newRankings) {
		rankings = newRankings;
		Storage.putObject("p_r_l", rankings);
	}

	/**
	 * Persists the lives field as it stands; consumeLife decrements it directly and then calls
	 * this.
	 */
	public static void saveLives() {
		Storage.putInt("p_l_c", lives);
		Storage.save();
	}

	/**
	 * Fills row id − 1 of GameManager.boardLayouts, so stage id 3 writes row 2. Cells 0–69 take
	 * the formation, 70 gameMode, 71 fruitType, 72–73 a flag and the timeObstacles value, 74–75
	 * zero, and 76–77 the first two badfruit entries.
	 */
	public static void loadStageConfig(int level) {
		stageConfig = (JSONObject) findStageConfig(level);
		GameSettings.stageId =  stageConfig.getIntValue("id")-1;

		Log.e("tag", "读取到关卡为" + GameSettings.stageId + "        " + level);

		JSONArray formation = stageConfig.getJSONArray("formation");
		JSONArray badFruit = stageConfig.getJSONArray("badfruit");

		// Converts seconds to milliseconds: a limitTime of 90 gives 90000.
		GameForm.levelTimeMs = stageConfig.getIntValue("limitTime") * 1000;

		// formation must hold at least 70 entries, and badfruit at least two, or get throws.
		for (int i = 0; i < 70; i++) {
			GameManager.boardLayouts[GameSettings.stageId][i] = (((Integer) formation
					.get(i)).intValue());
			Log.e("tag", "关卡数据" + GameManager.boardLayouts[GameSettings.stageId][i]);
		}

		GameManager.boardLayouts[GameSettings.stageId][70] = (stageConfig.getIntValue("gameMode"));
		GameManager.boardLayouts[GameSettings.stageId][71] = (stageConfig.getIntValue("fruitType"));
		// Slot 72 records whether the stage has time obstacles at all; timeObstacles 3 stores 1
		// and 3, and timeObstacles 0 stores 0 and 0.
		if (stageConfig.getIntValue("timeObstacles") != 0) {
			GameManager.boardLayouts[GameSettings.stageId][72] = (1);
			GameManager.boardLayouts[GameSettings.stageId][73] = (stageConfig
					.getIntValue("timeObstacles"));
		} else {
			GameManager.boardLayouts[GameSettings.stageId][72] = (0);
			GameManager.boardLayouts[GameSettings.stageId][73] = (0);
		}

		GameManager.boardLayouts[GameSettings.stageId][74] = (0);
		GameManager.boardLayouts[GameSettings.stageId][75] = (0);
		GameManager.boardLayouts[GameSettings.stageId][76] = (((Integer) badFruit
				.get(0)).intValue());
		GameManager.boardLayouts[GameSettings.stageId][77] = (((Integer) badFruit
				.get(1)).intValue());
	}

	public static void setScore(long score) {
		GameSettings.score = score;
		Storage.putLong("p_s_s", GameSettings.score);
	}

	public static void setPinCount(short pinCount) {
		GameSettings.pinCount = pinCount;
		Storage.putShort("p_p_c", GameSettings.pinCount);
	}

	public static void saveBonusLives() {
		Storage.putInt("b_l_c", extraLives);
		Storage.save();
	}

	public static void setLotteryTicket(int lotteryTicket) {
		GameSettings.lotteryTicket = lotteryTicket;
		Storage.putInt("l_t_c", GameSettings.lotteryTicket);
	}

	public static void setCollectScore(long score) {
		collectScore = score;
		Storage.putLong("p_collect_s", collectScore);
	}

	public static void setRainbowCount(short value) {
		rainbowCount = value;
		Storage.putShort("p_r_c", rainbowCount);
	}

	public static void saveUnlimitedLives() {
		Storage.putBoolean("b_n_l", unlimitedLives);
		Storage.save();
	}

	public static void setLastRewardDay(int value) {
		lastRewardDay = value;
		Storage.putInt("p_l_t_getreward",
				lastRewardDay);
	}

	public static void setBombCount(short value) {
		bombCount = value;
		Storage.putShort("p_b_c", bombCount);
	}

	/**
	 * Rereads both life counts from Storage; a missing key leaves that field as it is.
	 */
	public static void refreshLives() {
		if (Storage.hasInt("p_l_c")) {
			lives = Storage.getInt("p_l_c");
		}
		if (Storage.hasInt("b_l_c")) {
			extraLives = Storage.getInt("b_l_c");
		}
	}

	public static void setLastAddDay(int value) {
		lastAddDay = value;
		Storage.putInt("p_l_t_addday", lastAddDay);
	}

	public static void setMagnetCount(short value) {
		magnetCount = value;
		Storage.putShort("m_s_c", magnetCount);
	}
	
	/**
	 * Loads and parses the whole world text on every call and indexes each object by its id, so
	 * with duplicate ids the later object wins. The int argument is boxed to Integer, so it
	 * matches only ids stored as equal Integer values; an absent id returns null.
	 */
	private static Object findStageConfig(int id) {
		// 创建世界配置数据
		String worldData = Tools.loadText("world_internal_info");
		stageMap = new HashMap();
		for (Object obj : JSONArray.parseArray(worldData)) {
			stageMap.put(((JSONObject) obj).get("id"), (JSONObject) obj);
		}
		return stageMap.get(id);
	}

	public static void saveTimestamp() {
		// Stored in whole seconds, unlike gameStartTime, which is in milliseconds; for example,
		// 123456 ms becomes 123.
		Storage.putLong("ps", Calendar.getInstance().getTimeInMillis() / 1000L);
		Storage.save();
	}

	/**
	 * Does nothing while unlimitedLives is set. Otherwise it rereads the stored counts, spends an
	 * extra life if any remain and a regular life only when none do, and persists the count it
	 * changed; for example, lives 5 and extraLives 2 become 5 and 1.
	 */
	public static void consumeLife() {
		if (!unlimitedLives) {
			refreshLives();
			if (GameSettings.extraLives > 0) {
				GameSettings.extraLives--;
				saveBonusLives();
			} else {
				lives--;
				saveLives();
			}

			// Spent from full, the countdown to the next life starts.
			if (lives + extraLives == 4) {
				StageSelectScreen.saveRemainingTime(GameState.minutesPerLife, 0);
			}

			// Rereads both counts so that the fields match what was just stored.
			refreshLives();
		}
	}
}
