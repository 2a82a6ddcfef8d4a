/*
 * When the random-buy button's animation signals, sets UI_shop animation 12 on it with giftIndex
 * as a property. It then starts a tween whose callback, ShopTweenListener, opens the confirmation
 * form for the item won.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.tween.TweenHelper;

final class ShopBuyListener implements ActorListener
{
	final ShopScreen owner;
	
	ShopBuyListener(ShopScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent()
	{
		this.owner.randomBuyButton.setAnimation(Animation.load("UI_shop", 12));
		this.owner.randomBuyButton.setProperty((byte)3, new Object[] { (byte)4, this.owner.giftIndex });
		
		// The tween drives a detached Node. When it calls back, ShopTweenListener runs.
		TweenHelper.fadeTo(new Node(null), 0.0f, 1.0f).setCallback(new ShopTweenListener(this));
		
		return true;
	}
}
