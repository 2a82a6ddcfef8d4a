package com.davidlee.flurryanalytics;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics helper: this build sends no analytics, so it does nothing.
 */
public final class FlurryHelper {
	public static void flurryInit(Context context) {
	}
}
