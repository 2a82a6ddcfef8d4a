package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * When the tween calls back, shows the item won, giftIndex, in "confirmbuy".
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
		// the random buy already paid and granted the item: the confirm only shows it
		ShopScreen.pendingBuy = -1;
	}
}
