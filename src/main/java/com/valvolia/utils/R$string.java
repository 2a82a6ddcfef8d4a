/*
 * Holds the integer resource identifier of the application name string.
 */
package com.valvolia.utils;

public final class R$string {

	public static final int app_name = 0x7f050000;

	public R$string() {
	}
}
