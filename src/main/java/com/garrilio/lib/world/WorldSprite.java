package com.garrilio.lib.world;

import com.garrilio.lib.ui.Node;

/**
 * A sprite of the map world. params: {kind, value, group}; null for scenery.
 */
public class WorldSprite extends Node {
	public short[] params;

	public WorldSprite(Node parent) {
		super(parent);
	}
}
