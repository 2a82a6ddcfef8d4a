package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.node.Node;

final class ListItemRemoveCallback implements k {

	final boolean[] flags;
	final Node item;

	ListItemRemoveCallback(boolean[] flags, Node item) {
		this.flags = flags;
		this.item = item;
	}

	@Override
	public final void a(a_2 source) {
		flags[0] = true;
		// Marks the shared done flag, then removes this item from GameManager.explosions.
		GameManager.explosions.removeElement(item);
	}
}
