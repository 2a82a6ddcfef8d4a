/*
 * Keeps saved values in one static map. load replaces the map from a serialized file and remembers
 * that file. The put methods change the map only in memory, and save writes the whole map back.
 * load must run before save, so that the file is set.
 */
package com.garrilio.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The game's saved data: one key/value map, written whole to one file. Numbers are read back
 * through Number, so a value put as one number type can be got as another.
 */
public final class Storage {
	/**
	 * load replaces this map rather than clearing it, and puts stay in memory until save runs.
	 */
	private static HashMap<String, Object> values = new HashMap<String, Object>();
	private static File file;

	@SuppressWarnings("unchecked")
	public static synchronized void load(File from) {
		// The file is set before reading, so save writes back here even when the read fails.
		file = from;
		// A fresh map before reading means a missing or unreadable file leaves no keys from an
		// earlier load.
		values = new HashMap<String, Object>();
		if (from.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(from))) {
				values = (HashMap<String, Object>) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				// an unreadable file starts the game afresh
			}
		}
	}

	public static synchronized void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(values);
		} catch (IOException e) {
			// The unchecked exception names the file, so callers need no IOException handling.
			throw new IllegalStateException("cannot save " + file, e);
		}
	}

	private static boolean has(String key) {
		return values.containsKey(key);
	}

	/**
	 * Each hasX answers only whether the key is present, whatever type its value holds.
	 */
	public static boolean hasShort(String key) {
		return has(key);
	}

	public static boolean hasBoolean(String key) {
		return has(key);
	}

	public static boolean hasByte(String key) {
		return has(key);
	}

	public static boolean hasInt(String key) {
		return has(key);
	}

	public static boolean hasLong(String key) {
		return has(key);
	}

	public static boolean hasNumber(String key) {
		return has(key);
	}

	public static boolean hasObject(String key) {
		return has(key);
	}

	/**
	 * A missing key gives null, so the getters that unbox it throw NullPointerException, and a
	 * value that is not a Number throws ClassCastException.
	 */
	private static Number number(String key) {
		return (Number) values.get(key);
	}

	public static short getShort(String key) {
		return number(key).shortValue();
	}

	public static byte getByte(String key) {
		// This narrows like a Java cast: a stored int 300 comes back as byte 44.
		return number(key).byteValue();
	}

	public static int getInt(String key) {
		return number(key).intValue();
	}

	public static int getNumber(String key) {
		return number(key).intValue();
	}

	public static long getLong(String key) {
		return number(key).longValue();
	}

	public static boolean getBoolean(String key) {
		return (Boolean) values.get(key);
	}

	public static Object getObject(String key) {
		return values.get(key);
	}

	public static synchronized void putShort(String key, short value) {
		values.put(key, value);
	}

	public static synchronized void putByte(String key, byte value) {
		values.put(key, value);
	}

	public static synchronized void putInt(String key, int value) {
		values.put(key, value);
	}

	public static synchronized void putLong(String key, long value) {
		values.put(key, value);
	}

	public static synchronized void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public static synchronized void putObject(String key, Object value) {
		values.put(key, value);
	}
}
