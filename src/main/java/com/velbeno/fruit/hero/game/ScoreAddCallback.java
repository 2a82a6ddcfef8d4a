package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.node.Node;

final class ScoreAddCallback implements k {

	final boolean[] flags;

	ScoreAddCallback(boolean[] flags) {
		this.flags = flags;
	}

	@Override
	public final void a(a_2 source) {
		flags[0] = true;
		Node node = (Node)((g)source).n();
		// Property 1 must parse as an integer, or parseInt throws after flags[0] is already set.
		GameManager.elapsedTime = GameManager.elapsedTime + Integer.parseInt((String)node.getProperty((byte)1));
		CollectForm.scoreLabel.setProperty((byte)1, new Object[] { Long.valueOf(GameManager.elapsedTime) });
		GameManager.extraSprites.remove(((g)source).n());
	}
}
