package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;

/**
 * An Node without a parent. ShopScreen draws these itself from its popups list.
 */
public final class PopupView extends Node
{
	protected PopupView()
	{
		super(null);
	}
}
