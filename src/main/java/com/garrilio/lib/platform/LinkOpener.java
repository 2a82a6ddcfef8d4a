/*
 * Opens a URL, such as a filled-in Engine.linkFormat, with an ACTION_VIEW intent.
 */
package com.garrilio.lib.platform;

import android.content.Intent;
import android.net.Uri;

import com.garrilio.lib.HlgeActivity;

public final class LinkOpener {
	public static void open(String url) {
		HlgeActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
