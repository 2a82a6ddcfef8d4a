/*
 * Marks the tween's flag done and takes the node out of GameManager.explosions; an absent node
 * leaves the list unchanged.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.ui.Node;

final class ListItemRemoveCallback implements TweenCallback {

	final boolean[] flags;
	final Node item;

	ListItemRemoveCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		GameManager.explosions.removeElement(item);
	}
}
