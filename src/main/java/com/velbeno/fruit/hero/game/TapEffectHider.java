/*
 * Hides the effect node that a tap in ResultScreen.pickNode places over the score label, once that
 * node signals event 2.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.actor.ActorListener;

final class TapEffectHider implements ActorListener
{
	final ResultScreen screen;
	final Node effect;
	
	TapEffectHider(ResultScreen screen, Node effect)
	{
		this.screen = screen;
		this.effect = effect;
	}

	@Override
	public final boolean onEvent()
	{
		this.effect.setVisible(false);
		return true;
	}
}
