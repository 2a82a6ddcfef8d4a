package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.garrilio.lib.tween.TweenHelper;

/**
 * Follows a finished tween with a 0.5 fade to 0 on the ribbon. Its end callback clears the ribbon.
 */
final class FadeOutCallback implements TweenCallback {
	
	final GameManager manager;
	
	FadeOutCallback( GameManager manager ) {
		
		this.manager = manager;		
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {
		
		TweenHelper.fadeTo( manager.ribbon, 0.0f, 0.5f ).setCallback( new FadeOutEndCallback( this ) );		
	}	
}
