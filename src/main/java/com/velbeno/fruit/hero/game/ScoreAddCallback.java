/*
 * Marks the tween done, reads the target Node's property 1 as an integer string, adds it to
 * elapsedTime, shows the new total on CollectForm.scoreLabel and removes the node from
 * extraSprites. Integer.parseInt throws on text that is not an integer.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.ui.Node;

final class ScoreAddCallback implements TweenCallback {

	final boolean[] flags;

	ScoreAddCallback(boolean[] flags) {
		this.flags = flags;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		flags[0] = true;
		Node node = (Node)((Tween)source).getTarget();
		GameManager.elapsedTime = GameManager.elapsedTime + Integer.parseInt((String)node.getProperty((byte)1));
		CollectForm.scoreLabel.setProperty((byte)1, new Object[] { Long.valueOf(GameManager.elapsedTime) });
		GameManager.extraSprites.remove(((Tween)source).getTarget());
	}
}
