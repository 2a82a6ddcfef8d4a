/*
 * Marks the tween's flag done and removes the node from GameManager.bubbles; removing a node that
 * is absent leaves the list unchanged.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.ui.Node;

final class ItemRemoveCallback implements TweenCallback {

	final boolean[] flags;
	final Node item;

	ItemRemoveCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		GameManager.bubbles.removeElement(item);
	}
}
