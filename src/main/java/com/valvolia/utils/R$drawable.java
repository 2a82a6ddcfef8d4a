/*
 * Holds the integer resource identifier of the launcher icon as a constant.
 */
package com.valvolia.utils;

public final class R$drawable {

	public static final int ic_launcher = 0x7f020002;

	public R$drawable() {
	}
}
