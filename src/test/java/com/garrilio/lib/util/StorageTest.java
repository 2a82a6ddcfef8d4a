/*
 * Checks that each value type Storage holds survives a save and a fresh load of the same file in a
 * temporary folder. The first test also shows narrower stored numbers read back as wider ones; the
 * second shows that a file which cannot be read gives an empty store, which can then be saved over
 * and read again.
 */
package com.garrilio.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void everyTypeComesBackFromTheFile() throws Exception {
		// The file does not exist yet, so the load starts empty, as the hasShort check shows.
		File file = new File(folder.getRoot(), "FruitLinkGame");
		Storage.load(file);
		assertFalse(Storage.hasShort("p_last_o_l"));
		Storage.putShort("p_last_o_l", (short) 12);
		Storage.putBoolean("p_i", true);
		Storage.putByte("p_c_d_c_getreward", (byte) 3);
		Storage.putInt("p_l_c", 5);
		Storage.putLong("p_g_c", 123456789012L);
		Storage.putObject("p_i_show_h", new boolean[] { true, false });
		Storage.putObject("s_i_c", new int[] { 1, 2, 3 });
		Storage.putObject("p_c_m_l", new int[][] { { 1, 0, 7 } });
		// Arrays nest up to three levels, and String arrays are kept as well as primitive ones.
		Storage.putObject("p_r_l", new String[][][] { { { "noname", "30" } } });
		Storage.save();

		// Loading again replaces what is in memory with what save wrote, so each assertion below
		// reads from the file.
		Storage.load(file);
		assertEquals(12, Storage.getShort("p_last_o_l"));
		assertTrue(Storage.getBoolean("p_i"));
		assertEquals(3, Storage.getByte("p_c_d_c_getreward"));
		assertEquals(5, Storage.getInt("p_l_c"));
		assertEquals(123456789012L, Storage.getLong("p_g_c"));
		assertArrayEquals(new boolean[] { true, false }, (boolean[]) Storage.getObject("p_i_show_h"));
		assertArrayEquals(new int[] { 1, 2, 3 }, (int[]) Storage.getObject("s_i_c"));
		assertEquals(7, ((int[][]) Storage.getObject("p_c_m_l"))[0][2]);
		assertEquals("noname", ((String[][][]) Storage.getObject("p_r_l"))[0][0][0]);
		// a short read as an int, as the map reads the last opened level
		assertTrue(Storage.hasInt("p_last_o_l"));
		assertEquals(12, Storage.getInt("p_last_o_l"));
		assertEquals(12, Storage.getNumber("p_last_o_l"));
		// An int read as a long widens too: 5 stored by putInt comes back as 5L.
		assertEquals(5L, Storage.getLong("p_l_c"));
	}

	@Test
	public void anUnreadableFileStartsAfresh() throws Exception {
		File file = folder.newFile("FruitLinkGame");
		// Three arbitrary bytes make the file unreadable; the load must not throw and must start
		// with nothing stored.
		java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		Storage.load(file);
		assertFalse(Storage.hasLong("p_g_c"));
		Storage.putLong("p_g_c", 7L);
		// Save writes over the bad file, so the next load reads the value back.
		Storage.save();
		Storage.load(file);
		assertEquals(7L, Storage.getLong("p_g_c"));
	}
}
