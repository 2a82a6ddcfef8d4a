/*
 * GameState subclass that supplies the link and exit actions.
 */
package com.velbeno.fruit.hero.menu;

import com.garrilio.lib.Engine;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.platform.DeviceInfo;
import com.garrilio.lib.platform.LinkOpener;

public class ScreenActions extends GameState {
	@Override
	public final void openLink() {
		// The link opens only when engine flag 4 is enabled. The device identifier is inserted
		// into Engine.linkFormat with String.format.
		if (Engine.isEnabled(4))
			LinkOpener.open(String.format(Engine.linkFormat, DeviceInfo.getIdentifier()));
	}

	@Override
	public final void exitGame() {
		HlgeActivity.quit();
	}
}
