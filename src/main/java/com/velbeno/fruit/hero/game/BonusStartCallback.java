package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.effect.FadeEffect;
import com.garrilio.lib.node.Node;

final class BonusStartCallback implements k {

	BonusStartCallback() {
	}

	@Override
	public final void a(a_2 tween) {
		GameManager.background.hide();
		// Adds levelCounter to elapsedTime one unit at a time; zero or negative adds nothing.
		for (int i = 0; i < GameManager.levelCounter; i++)
			GameManager.elapsedTime += 1L;
		FadeEffect.run(new Node(null), 0.0F, 0.5F).a(new ResultFormCallback(this));
	}
}
