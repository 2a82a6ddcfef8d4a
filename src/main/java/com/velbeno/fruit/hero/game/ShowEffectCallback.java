package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.Engine;
import com.garrilio.lib.audio.SoundPlayer;

final class ShowEffectCallback implements k {

	final GameManager game;

	ShowEffectCallback(GameManager game) {
		this.game = game;
	}

	@Override
	public final void a(a_2 source) {
		SoundPlayer.play("ddsfever.ogg", false);
		// Animates GameForm.extraNode toward 1.5, 1.5 over 0.3 on Engine.tweenManager, then
		// HideEffectCallback hides it.
		g tween = (g)g.a(GameForm.extraNode, 1, 0.3F).a(aurelienribon.tweenengine.a.a.b).a(1.5F, 1.5F).a(Engine.tweenManager);
		tween.a(new HideEffectCallback(this));
	}
}
