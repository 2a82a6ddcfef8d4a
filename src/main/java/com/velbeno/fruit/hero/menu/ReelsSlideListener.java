/*
 * Second stage of the reel intro, run when slot2's tween completes. Four slots are pushed off to
 * the sides and tweened back to where they were laid out, and then the intro is marked finished.
 */
package com.velbeno.fruit.hero.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garrilio.lib.Engine;

final class ReelsSlideListener implements TweenCallback {
    final ReelsEntryTask parent;

    ReelsSlideListener(ReelsEntryTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> src) {
	// slots 3 and 6 slide in from the left edge, slots 4 and 5 from the right edge
	float leftTargetX = parent.slot3.x;
	// Each slot's current x is read before it is moved, so the slots must already sit at their
	// layout positions; if this ran again mid-slide, the captured x would be a point along the
	// way. For slot3 at x 40 and 100 wide, it starts at -100 and slides back to 40.
	parent.slot3.setPosition(-parent.slot3.width,
					parent.slot3.y);
	parent.slot3.setVisible(true);
	Tween.to(parent.slot3,
							0, 0.5F)
			.ease(aurelienribon.tweenengine.equations.Back.OUT)
			.target(leftTargetX,
									parent.slot3
											.y).start(
					Engine.tweenManager);
	float rightTargetX = parent.slot4.x;
	// Right-side slots start at x 480 whatever their width, with y unchanged.
	parent.slot4.setPosition(480F,
					parent.slot4.y);
	parent.slot4.setVisible(true);
	Tween.to(parent.slot4,
							0, 0.5F)
			.ease(aurelienribon.tweenengine.equations.Back.OUT)
			.target(rightTargetX,
									parent.slot4
											.y).start(
					Engine.tweenManager);
	// rightTargetX is reused, so it must be read again here; otherwise slot5 would slide to
	// slot4's x.
	rightTargetX = parent.slot5.x;
	parent.slot5.setPosition(480F,
					parent.slot5.y);
	parent.slot5.setVisible(true);
	Tween.to(parent.slot5,
							0, 0.5F)
			.ease(aurelienribon.tweenengine.equations.Back.OUT)
			.target(rightTargetX,
									parent.slot5
											.y).start(
					Engine.tweenManager);
	leftTargetX = parent.slot6.x;
	parent.slot6.setPosition(-parent.slot6.width,
					parent.slot6.y);
	parent.slot6.setVisible(true);
	Tween.to(parent.slot6,
							0, 0.5F)
			.ease(aurelienribon.tweenengine.equations.Back.OUT)
			.target(leftTargetX,
									parent.slot6
											.y).start(
					Engine.tweenManager);
        // finishIntro is called right after the four tweens are started, not when they end, so at
        // this call the slots are still moving.
        GameState.finishIntro();
    }
}
