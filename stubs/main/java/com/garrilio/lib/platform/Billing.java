package com.garrilio.lib.platform;

/**
 * Stand-in for the app store's billing: this build sells nothing, so every purchase answers
 * unpaid. Only a test may set paid.
 */
public final class Billing {
	public static boolean paid;

	public static boolean purchase(String item) {
		return paid;
	}
}
