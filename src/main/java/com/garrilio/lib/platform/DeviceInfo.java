package com.garrilio.lib.platform;

import com.garrilio.lib.HlgeActivity;

public final class DeviceInfo {
	/** The app's package name, as the market knows it. */
	public static String getIdentifier() {
		return HlgeActivity.instance.getPackageName();
	}
}
