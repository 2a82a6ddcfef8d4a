/*
 * Builds a world from a JSON asset. Each entry of its sprites array becomes a parentless
 * WorldSprite through Node.build, and its params are copied into a short array. The sprite then
 * passes through the static filter if one is set. Only non-null results are kept, in file order.
 */
package com.garrilio.lib.world;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.widget.WidgetFilter;

import java.util.ArrayList;

/**
 * A map world: its sprites, read from assets/world/&lt;name&gt;.json ({"sprites": [layout nodes
 * with "params"]}), each passed through the game's filter, which may keep, change or drop it.
 */
public final class WorldManager {
	/**
	 * This filter is shared by every later load, so it must be set before load to apply.
	 */
	private static WidgetFilter filter;
	public final ArrayList<WorldSprite> sprites = new ArrayList<WorldSprite>();

	public static void setListener(WidgetFilter filter) {
		WorldManager.filter = filter;
	}

	public static WorldManager load(String name) {
		WorldManager world = new WorldManager();
		JSONArray sprites = JSON.parseObject(Tools.loadText("world/" + name + ".json")).getJSONArray("sprites");
		for (int i = 0; i < sprites.size(); i++) {
			JSONObject data = sprites.getJSONObject(i);
			WorldSprite sprite = (WorldSprite) Node.build(data, null, WorldSprite.class);
			JSONArray params = data.getJSONArray("params");
			// An entry without params leaves the array null, which marks scenery.
			if (params != null) {
				sprite.params = new short[params.size()];
				for (int k = 0; k < params.size(); k++) {
					sprite.params[k] = params.getShortValue(k);
				}
			}
			// A null filter keeps every sprite unchanged.
			sprite = filter == null ? sprite : filter.filter(sprite);
			if (sprite != null) {
				world.sprites.add(sprite);
			}
		}
		return world;
	}
}
