/*
 * Static settings for the game: a 480 by 854 screen, speed, default language, sound count, splash
 * form, data file name and service identifiers and secrets. gameState and deviceModel are changed
 * at run time.
 */
package com.velbeno.fruit.hero;

public class GameConfig {

	/**
	 * Starts at -1; FadeOutEndCallback removes item 0 only when this is 0.
	 */
	public static byte gameState = -1;

	public static final int CONF_SCREEN_WIDTH = 480;
	public static final int CONF_SCREEN_HEIGHT = 854;

	public static final float CONF_SPEED = 0.3f;

	public static final String CONF_DEFAULT_LANG = "en";
	public static final byte CONF_MAX_SND_COUNT = 1;

	public static final String CONF_CB_SEC = "YOUR_CB_APP_SECRET";
	public static final String CONF_CB_ID = "YOUR_CB_APP_ID";

	public static final String CONF_SP_ID = "YOUR_SP_APP_ID";
	public static final String CONF_SP_SEC = "YOUR_SP_APP_SECRET";
	public static final String CONF_SPLASH_FORM_NAME = "splash";
	public static final String CONF_YM_ID = "YOUR_YM_APP_ID";
	public static final String CONF_YM_SEC = "YOUR_YM_APP_SECRET";

	public static final String CONF_DATA_FILE = "FruitLinkGame";

	public static String CONF_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

	public static String CONF_ADMOB_UNIT_ID = "null";
	/**
	 * Filled from Build.MODEL in FruitLinkGame.onCreate.
	 */
	public static String deviceModel = "";
}
