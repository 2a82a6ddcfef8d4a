package com.garrilio.lib.widget;

import com.garrilio.lib.world.WorldSprite;

public interface WidgetFilter {
	/**
	 * Returns the sprite to keep, possibly changed, or null to drop it.
	 */
	WorldSprite filter(WorldSprite sprite);
}
