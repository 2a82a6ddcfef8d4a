package com.garrilio.lib;

import java.lang.reflect.Field;

/**
 * Engine settings. setup copies each CONF_* field of the game's config class into the field of
 * the same name here.
 */
public final class HlgeConfig {
	public static int CONF_SCREEN_WIDTH = 480;
	public static int CONF_SCREEN_HEIGHT = 854;
	public static String CONF_SPLASH_FORM_NAME = "splash";
	public static String CONF_DATA_FILE = "data";

	static void copy(Class<?> configClass) {
		for (Field from : configClass.getFields()) {
			try {
				HlgeConfig.class.getField(from.getName()).set(null, from.get(null));
			} catch (ReflectiveOperationException e) {
				// a setting the engine does not use
			}
		}
	}
}
