/*
 * Level-specific tip form. onCreate picks a ui2 animation by GameManager.level and publishes
 * tipStage through property 3 with tag 4. pickNode advances tipStage from 0 to 1 on the first tap.
 * The next tap pops type-11 screens and pushes the TipsForm with collecttips.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;

public final class CollectTipsScene extends Form {

	/**
	 * Only 0 or 1; every change is republished through property 3 so the form's display follows
	 * it.
	 */
	int tipStage = 0;
	/** Opened by the coin bonus: its page goes back to the bonus. */
	boolean coinTutorial;
	
	public CollectTipsScene(Node parent) {
		super(parent);
	}

	@Override
	public final void draw(SpriteBatch sb, float x, float y) {
		super.draw(sb, x, y);
	}
	
	@Override
	public final Node pickNode(float x, float y) {
		if(GameManager.level == 0) {
			// On level 0 the coin bonus's tutorial releases the bonus instead of opening the tips.
			if(coinTutorial) {
				ScreenManager.popByType(11);
				CoinCollectScreen.releaseLottery();
			} else {
				// The first tap only moves to stage 1. The second tap leaves this form and opens
				// the tips.
				if(tipStage == 0) {
					tipStage = 1;
					setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
				} else if(tipStage == 1) {
					ScreenManager.popByType(11);
					ScreenManager.push("TipsForm", "collecttips");
				}
			}
		}

		if(GameManager.level == 1) {
			if(tipStage == 0) {
				tipStage = 1;
				setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
			} else if(tipStage == 1) {
				ScreenManager.popByType(11);
				ScreenManager.push("TipsForm", "collecttips");
			}
		}

		if(GameManager.level == 2) {
			if(tipStage == 0) {
				tipStage = 1;
				setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
			} else if(tipStage == 1) {
				ScreenManager.popByType(11);
				ScreenManager.push("TipsForm", "collecttips");
			}
		}

		// Level 3 has no stage 1: tipStage stays 0, so every tap repeats the pop and push.
		if(GameManager.level == 3) {
			if(tipStage == 0) {
				ScreenManager.popByType(11);
				ScreenManager.push("TipsForm", "collecttips");
			}
		}

		// Hit-testing still runs after any transition, so the tap also reaches a child under it.
		return super.pickNode(x, y);
	}

	@Override
	protected final void onCreate() {
		super.onCreate();

		if(GameManager.level == 0) {
			setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
			// Animation 24 replaces the default only once the coin tutorial has been shown and is
			// no longer pending.
			if(!CoinCollectScreen.tutorialPending
					&& CoinCollectScreen.tutorialShown) {
				setAnimation(Animation.load("ui2", 24));
			}
		}

		// Levels 1, 2 and 3 load ui2 animations 21, 22 and 23; level 3 never publishes a stage.
		if(GameManager.level == 1) {
			setAnimation(Animation.load("ui2", 21));
			setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
		}

		if(GameManager.level == 2) {
			setAnimation(Animation.load("ui2", 22));
			setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(tipStage)});
		}

		if(GameManager.level == 3) {
			setAnimation(Animation.load("ui2", 23));
		}
	}
}
