/*
 * Listener for event 2 of the effect started when draw's count-up ends; it hides that node and
 * returns true.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.actor.ActorListener;

final class HideEffectAction implements ActorListener {
	final GameOverScreen owner;
	final Node effect;
	
	HideEffectAction(GameOverScreen owner, Node effect) {
		this.owner = owner;
		this.effect = effect;
	}
	
	@Override
	public final boolean onEvent() {
		this.effect.setVisible(false);
		return true;
	}
}
