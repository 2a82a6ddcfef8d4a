package com.garrilio.lib;

/**
 * Game startup hooks, run in this order by the engine once the device is ready.
 */
public interface Initializer {
	void preInit();

	void loadSounds();

	void initGame();

	void postInit();
}
