/*
 * Toggles sound from the menu button. GameSettings, SoundPlayer and the "p_i" storage flag must
 * agree each time. The saved off setting must then win over SoundPlayer's flag when the game is
 * initialised again.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.device.Device;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.GameInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void theSoundButtonTurnsSoundOffAndOn() {
		Play.toMenu();
		Device.tap(115, 764);
		assertFalse(GameSettings.soundOn || SoundPlayer.enabled || Storage.getBoolean("p_i"));
		Device.tap(115, 764);
		assertTrue(GameSettings.soundOn && SoundPlayer.enabled && Storage.getBoolean("p_i"));
		// turned off, it stays off at the next start
		Device.tap(115, 764);
		// Forced back on, so only the stored setting read by initGame can turn it off.
		SoundPlayer.enabled = true;
		new GameInitializer().initGame();
		assertFalse(SoundPlayer.enabled);
	}
}
