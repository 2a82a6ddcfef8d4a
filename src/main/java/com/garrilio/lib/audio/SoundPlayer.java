/*
 * Keeps loaded sound effects by file name, plus at most one music stream, all read from
 * assets/sound. The enabled flag blocks starting playback but not stopping it.
 */
package com.garrilio.lib.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

/**
 * Sounds and music from assets/sound, over libGDX's audio.
 */
public final class SoundPlayer {
	/** Sound on/off; nothing plays while it is false. */
	public static boolean enabled = true;
	private static final HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	private static Music music;

	public static void loadSounds(String... names) {
		for (String name : names) {
			// Loading a name twice replaces the earlier entry in the map.
			sounds.put(name, Gdx.audio.newSound(Gdx.files.internal("sound/" + name)));
		}
	}

	public static void play(String name) {
		play(name, false);
	}

	public static void play(String name, boolean loop) {
		// A name that was never loaded gives null and plays nothing.
		Sound sound = sounds.get(name);
		if (enabled && sound != null) {
			if (loop) {
				sound.loop();
			} else {
				sound.play();
			}
		}
	}

	public static void stop(String name) {
		Sound sound = sounds.get(name);
		if (sound != null) {
			sound.stop();
		}
	}

	public static void stopAll() {
		for (Sound sound : sounds.values()) {
			sound.stop();
		}
	}

	public static void playMusic(String name) {
		playMusic(name, true);
	}

	public static void playMusic(String name, boolean loop) {
		// The old stream is stopped and disposed first, even when sound is off, so at most one
		// stays open.
		stopMusic();
		if (enabled) {
			music = Gdx.audio.newMusic(Gdx.files.internal("sound/" + name));
			music.setLooping(loop);
			music.play();
		}
	}

	public static void stopMusic() {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
	}
}
