package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * When the tween calls back, requests a buy of type giftIndex, which opens "confirmbuy".
 */
final class ShopTweenListener implements TweenCallback
{
	final ShopBuyListener owner;
	
	ShopTweenListener(ShopBuyListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> tween)
	{
		this.owner.owner.requestBuy(this.owner.owner.giftIndex);
	}
}
