package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class HideEffectCallback implements k {

	final ShowEffectCallback parent;

	HideEffectCallback(ShowEffectCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void a(a_2 source) {
		// Hides GameForm.extraNode, the node ShowEffectCallback animated before attaching this.
		GameForm.extraNode.hide();
	}
}
