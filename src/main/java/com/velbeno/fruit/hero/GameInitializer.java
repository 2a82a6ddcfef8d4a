/*
 * Engine initializer for the game. It registers the sound files, leaves the pre- and
 * post-initialisation hooks empty, and in initGame installs the game logic, loads the saved
 * settings and applies the saved sound setting.
 */
package com.velbeno.fruit.hero;

import com.garrilio.lib.Engine;
import com.garrilio.lib.Initializer;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.menu.GameState;
import com.velbeno.fruit.hero.game.GameSettings;

public final class GameInitializer implements Initializer {

	@Override
	public final void loadSounds() {
		// All 29 sound files are registered in one call.
		SoundPlayer.loadSounds(
				"yx_boom.ogg", "yx_chain.ogg", "yx_chain2.ogg",
				"yx_chain3.ogg", "win.ogg", "yx_click.ogg", "yx_heart.ogg",
				"yx_shake.ogg", "yx_unmove.ogg", "yx_balloonboom.ogg",
				"yx_clickfruit.ogg", "yx_fruitboom.ogg", "yx_clickcoin.ogg",
				"1star.ogg", "2star.ogg", "3star.ogg", "gameover.ogg",
				"supermode.mp3",
				"unlock.ogg", "ready.ogg", "start.ogg", "button02.ogg",
				"buy.ogg", "rolling.ogg", "rollingend.ogg", "combSound1.ogg",
				"ddsfever.ogg", "bouns_bgm.ogg", "coingrass.ogg");


	}

	/**
	 * Both this hook and postInit are left empty.
	 */
	@Override
	public final void preInit() {
	}

	@Override
	public final void postInit() {
	}

	/**
	 * Installs GameState as the engine logic before the saved settings are loaded, then applies
	 * the saved sound setting.
	 */
	@Override
	public final void initGame() {
		Engine.logic = new GameState();
		GameSettings.loadSettings();
		SoundPlayer.enabled = GameSettings.soundOn;
	}
}
