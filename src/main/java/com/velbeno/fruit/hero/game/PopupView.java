package com.velbeno.fruit.hero.game;

import com.garrilio.lib.actor.Actor;

/**
 * An Actor without a parent. ShopScreen draws these itself from its popups list.
 */
public final class PopupView extends Actor
{
	protected PopupView()
	{
		super(null);
	}
}
