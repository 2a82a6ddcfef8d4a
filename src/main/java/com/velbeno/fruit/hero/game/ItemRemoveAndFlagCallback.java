package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.node.Node;

final class ItemRemoveAndFlagCallback implements k {

	final boolean[] flags;
	final Node item;

	ItemRemoveAndFlagCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void a(a_2 source) {
		// Marks the shared flag, removes the item from GameManager.bubbles and leaves
		// GameManager.flagSet true.
		flags[0] = true;
		GameManager.bubbles.removeElement(item);
		if (!GameManager.flagSet)
			GameManager.flagSet = true;
	}
}
