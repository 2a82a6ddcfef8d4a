package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * When the tween calls back, requests a buy of type giftIndex, which opens "confirmbuy".
 */
final class ShopTweenListener implements k
{
	final ShopBuyListener owner;
	
	ShopTweenListener(ShopBuyListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void a(a_2 tween)
	{
		this.owner.owner.requestBuy(this.owner.owner.giftIndex);
	}
}
