package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.garrilio.lib.Engine;

final class PopupScaleListener implements k {

	final int count;
    final SpinStepTask parent;

	PopupScaleListener(SpinStepTask parent, int count) {
		this.parent = parent;
		this.count = count;
	}

	@Override
	public final void a(a_2 src) {
		GameState.bonusSprite.setVisible(true);
		// X sits 18 left of centring on 240, y is 30 below 427 less the height: a 100x60 sprite
		// lands at (172, 397).
		GameState.bonusSprite.setPosition(240 - GameState.bonusSprite.width / 2 - 18,
						427 - GameState.bonusSprite.height
						+ 30);
		// Scale starts at 0.1 before the 1.0 target is set.
		GameState.bonusSprite.setScale(0.1F,
									0.1F);
		((g) g.a(GameState.bonusSprite, 1,
								0.1F)
				.a(1.0F,
										1.0F).a(
				Engine.tweenManager)).a(new PopupDoneListener(this));
	}
}
