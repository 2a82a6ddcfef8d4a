/*
 * UI action that leaves the quick shop for the game form. It closes the current shop screen, logs
 * the switch and shows GameForm with no extra arguments, then swaps the music.
 */
package com.velbeno.fruit.hero.menu;

import android.util.Log;

import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Action;
import com.velbeno.fruit.hero.game.QuickShopScreen;

final class LoadGameFormTask implements Action {
	final GameState owner;

	LoadGameFormTask(GameState owner) {
		this.owner = owner;
	}

	@Override
	public final boolean perform() {
		QuickShopScreen.current.close();
		Log.i("info", "===================商店加载GameForm");
		ScreenManager.show("GameForm", "gameform", false, new Object[0]);
		// Stopping first means play.mp3 starts in place of whatever track was playing.
		SoundPlayer.stopMusic();
		SoundPlayer.playMusic("play.mp3");
		return false;
	}
}
