/*
 * Tween end callback that marks its tween as done and removes the given sprite from
 * GameManager.extraSprites.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.ui.Node;

final class RemoveSpriteOnFinish implements TweenCallback {

	final boolean[] doneFlag;
	final Node sprite;

	RemoveSpriteOnFinish(boolean[] doneFlag, Node sprite) {

		this.doneFlag = doneFlag;
		this.sprite = sprite;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		doneFlag[0] = true;

		GameManager.extraSprites.remove(sprite);
	}
}
