package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;
import com.garrilio.lib.ui.Node;

/**
 * Marks the tween done and drops its sprite from extraSprites.
 */
final class RemoveSpriteOnFinish implements k {

	final boolean[] doneFlag;
	final Node sprite;

	RemoveSpriteOnFinish(boolean[] doneFlag, Node sprite) {

		this.doneFlag = doneFlag;
		this.sprite = sprite;
	}

	@Override
	public final void a(a_2 toFinish) {

		doneFlag[0] = true;

		GameManager.extraSprites.remove(sprite);
	}
}
