/*
 * Marks the tween done, removes the node from GameManager.bubbles, and raises GameManager.flagSet,
 * which is only ever set to true here and never cleared.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.ui.Node;

final class ItemRemoveAndFlagCallback implements TweenCallback {

	final boolean[] flags;
	final Node item;

	ItemRemoveAndFlagCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		GameManager.bubbles.removeElement(item);
		if (!GameManager.flagSet)
			GameManager.flagSet = true;
	}
}
