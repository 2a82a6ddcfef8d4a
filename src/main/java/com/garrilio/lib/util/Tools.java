package com.garrilio.lib.util;

import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.HlgeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Geometry and asset helpers.
 */
public final class Tools {
	/** Whether the point lies in the rectangle with corners (x1, y1) and (x2, y2). */
	public static boolean inRect(float px, float py, float x1, float y1, float x2, float y2) {
		return px >= x1 && px <= x2 && py >= y1 && py <= y2;
	}

	/** Whether the point lies in the rectangle {x, y, width, height}. */
	public static boolean hitTest(int x, int y, short[] rect) {
		return inRect(x, y, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
	}

	/** Layout y (down) of a box of height h to screen y (up). */
	public static float flipY(float y, float h) {
		return HlgeConfig.CONF_SCREEN_HEIGHT - y - h;
	}

	/** Opens an asset; where is the place it is kept (2: the assets). */
	public static InputStream openResource(String name, byte where) throws IOException {
		return HlgeActivity.instance.getAssets().open(name);
	}

	public static String loadText(String name) {
		try (Scanner scanner = new Scanner(openResource(name, (byte) 2), "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new IllegalStateException("missing asset " + name, e);
		}
	}
}
