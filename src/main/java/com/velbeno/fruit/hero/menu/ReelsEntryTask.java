/*
 * Starts the reel intro. It hides the first slot, shows the second and brings in the third with a
 * tween. When that tween ends, ReelsSlideListener moves the remaining four slots.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.Tween;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Action;
import com.garrilio.lib.ui.Node;

final class ReelsEntryTask implements Action {
    final GameState owner;
    final Node slot0;
    final Node slot1;
    final Node slot2;
    final Node slot3;
    final Node slot4;
    final Node slot5;
    final Node slot6;

    ReelsEntryTask(GameState owner, Node slot0, Node slot1, Node slot2, Node slot3, Node slot4, Node slot5, Node slot6) {
        this.owner = owner;
        this.slot0 = slot0;
        this.slot1 = slot1;
        this.slot2 = slot2;
        this.slot3 = slot3;
        this.slot4 = slot4;
        this.slot5 = slot5;
        this.slot6 = slot6;
    }

    @Override
    public final boolean perform() {
	slot0.setVisible(false);
	slot1.setVisible(true);
	slot2.setVisible(true);
	// Alpha is set to 0 first, so slot2 starts unseen even though it is already visible. Tween
	// type 3 then runs toward (1.0, 1.0) over 0.5 with Back.OUT easing, and its completion starts
	// ReelsSlideListener.
	slot2.setAlpha(0F);
	Tween.to(slot2, 3,
							0.5F)
			.ease(aurelienribon.tweenengine.equations.Back.OUT)
			.target(1.0F,
									1.0F).start(Engine.tweenManager).setCallback(new ReelsSlideListener(this));
	// slot2 becomes touchable at once, before its tween finishes.
	slot2.setTouchable(true);
        return true;
    }
}
