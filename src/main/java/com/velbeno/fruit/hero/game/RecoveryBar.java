/*
 * Clipped progress bar for the timed modes: the bar child slides left by offset pixels inside a
 * frame whose visible area starts 26 pixels in. updateOffset and updateFromTimer derive offset
 * from GameForm or CollectForm counters by GameConfig.gameState and clamp it to 0..maxOffset.
 * Neither does anything while active is false. playRefillAnimation clears active, tweens the bar
 * back and leaves the top-up to StaminaRefillCallback or EnergyRefillCallback, which set active
 * again. onCreate must run first, since it finds bar.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;

public final class RecoveryBar extends Node {

	private Node bar;
	/**
	 * False only while a refill tween runs, so the update methods do not move the bar against the
	 * tween.
	 */
	boolean active = true;

	private int maxOffset, offset;

	public RecoveryBar(Node parent) {
		super(parent);
	}

	/**
	 * Requires bar from onCreate; the 26-pixel inset matches the clip start in draw.
	 */
	public final void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
		this.offset = 0;

		// Reset bar position
		bar.setPosition(this.x + 26f, bar.y);
	}

	@Override
	public final void draw(SpriteBatch sb, float x, float y) {
		// Only the part of the bar inside the frame is drawn
		Engine.beginClip(sb, this.x + 26f, this.y, this.x + width, this.y + height);
		bar.drawable.draw(sb, bar.x, this.y + bar.y);
		Engine.endClip(sb);
		drawable.draw(sb, this.x, this.y);
	}

	public final void updateOffset(float rate) {
		if(active) {
			switch (GameConfig.gameState) {
				case 0:
					// GameForm
					offset = (int) ((GameForm.powerUpCap - GameForm.timeBoostSlot[1]) * rate);
					if(offset > maxOffset || GameForm.timeBoostSlot[1] == 0) {
						offset = maxOffset;
					}
					if(offset < 0) {
						offset = 0;
					}
					bar.setPosition(this.x - offset + 26f, bar.y);
					break;

				case 2:
					// CollectForm
					offset = (int) ((CollectForm.maxCount - CollectForm.propCounts[1]) * rate);
					if(offset > maxOffset || CollectForm.propCounts[1] == 0) {
						offset = maxOffset;
					}
					if(offset < 0) {
						offset = 0;
					}
					// Unlike mode 0, this position has no 26-pixel inset.
					bar.setPosition(this.x - offset, bar.y);
					break;
			}
		}
	}

	public final void updateFromTimer(float progress) {
		if(active) {
			switch (GameConfig.gameState) {
				case 0:
					// Mode 0 here measures GameManager.timeLeft minus counter, with the same
					// clamps as updateOffset.
					offset = (int) ((GameManager.timeLeft - GameManager.counter) * progress);
					if(offset > maxOffset || GameForm.timeBoostSlot[1] == 0) {
						offset = maxOffset;
					}
					if(offset < 0) {
						offset = 0;
					}
					bar.setPosition(this.x - offset + 26f, bar.y);
					break;

				case 2:
					offset = (int) ((CollectForm.maxCount - CollectForm.propCounts[1]) * progress);
					if(offset > maxOffset || CollectForm.propCounts[1] == 0) {
						offset = maxOffset;
					}
					if(offset < 0) {
						offset = 0;
					}
					bar.setPosition(this.x - offset, bar.y);
					break;
			}
		}
	}

	@Override
	public final void onCreate() {
		bar = findChild("bar");
		bar.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
	}

	public final void updateState() {
		// While the board is locked the bar gets value 1 through property 3 with tag 4, otherwise
		// 0.
		if(GameManager.boardLocked) {
			bar.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(1)});
		} else {
			bar.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
		}
	}

	public final void playRefillAnimation() {
		active = false;

		float percentage;

		switch (GameConfig.gameState) {
			case 0:
				// Pixels per unit of the cap. Example: width 200 and cap 40 give 5, so the target
				// is x + 30 - 25 = x + 5.
				percentage = width / (float) GameForm.powerUpCap;
				TweenHelper.moveTo(bar, this.x + 30f - percentage * 5, bar.y, 1f)
				.setCallback(new StaminaRefillCallback(this));
				break;

			case 2:
				percentage = width / (float) CollectForm.maxCount;
				TweenHelper.moveTo(bar, this.x - percentage * 5, bar.y, 1f)
				.setCallback(new EnergyRefillCallback(this));
				break;
		}
	}

}
