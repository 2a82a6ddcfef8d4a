package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.node.Node;

final class ItemRemoveCallback implements k {

	final boolean[] flags;
	final Node item;

	ItemRemoveCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void a(a_2 source) {
		// Marks the shared done flag, then removes this item from GameManager.bubbles.
		flags[0] = true;
		GameManager.bubbles.removeElement(item);
	}
}
