/*
 * Plays a sound and runs a 0.3 second Back.OUT tween of type 1 that takes GameForm.extraNode to
 * 1.5, 1.5 on Engine.tweenManager; its HideEffectCallback hides the node when that tween fires.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.Engine;
import com.garrilio.lib.audio.SoundPlayer;

final class ShowEffectCallback implements TweenCallback {

	final GameManager game;

	ShowEffectCallback(GameManager game) {
		this.game = game;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		SoundPlayer.play("ddsfever.ogg", false);
		Tween tween = Tween.to(GameForm.extraNode, 1, 0.3F).ease(aurelienribon.tweenengine.equations.Back.OUT).target(1.5F, 1.5F).start(Engine.tweenManager);
		tween.setCallback(new HideEffectCallback(this));
	}
}
