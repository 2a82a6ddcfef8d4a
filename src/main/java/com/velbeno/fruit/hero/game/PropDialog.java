/*
 * Purchase dialog node that slides in and out with tweens. show marks the gift dialog open in
 * SurvivalForm or CollectForm by GameConfig.gameState, rebinds the buttons through onCreate and
 * tweens the dialog to the centre of a 480-wide area. pickNode records the pressed child but
 * returns the dialog. onTouchEnd acts only when the release lands inside that same button: close
 * slides out and hands off to PropDialogCloseCallback, while buy asks Billing to purchase under
 * the node's name.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.platform.Billing;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Tools;
import com.velbeno.fruit.hero.GameConfig;

public final class PropDialog extends Node {

	private Node buyUseButton = null;
	private Node closeButton = null;
	/**
	 * Cleared when the slide-out starts and set again by show, so repeated close taps start only
	 * one slide-out and buy is ignored meanwhile.
	 */
	boolean interactive = true;

	private Node pressedButton = null;

	public PropDialog(Node parent) {
		super(parent);
	}

	/**
	 * Only the two buttons are drawn, each offset by the given position; the dialog's own drawable
	 * is not drawn here.
	 */
	@Override
	public final void draw(SpriteBatch sb, float x, float y) {
		buyUseButton.draw(sb, buyUseButton.x + x, buyUseButton.y + y);
		closeButton.draw(sb, closeButton.x + x, closeButton.y + y);
	}

	@Override
	public final Node pickNode(float x, float y) {
		pressedButton = super.pickNode(x, y);

		return this;
	}

	@Override
	public final boolean onTouchEnd(float x, float y) {
		System.out.println("run onTouchUp in PropDialog: x = " + x + ", y = " + y);

		// Button positions are relative to the dialog, so the dialog's x and y are added before
		// the release point is tested.
		if(pressedButton == closeButton
				&& Tools.inRect(x, y, closeButton.x + this.x , closeButton.y + this.y, 
					closeButton.x + closeButton.width + this.x, closeButton.y + closeButton.height + this.y)) {
			if(interactive) {
				interactive = false;
				// Slide the dialog out to the left, then close it
				Timeline.createSequence().beginParallel()
						.push(Tween.to(this, 0, 1f)
								.target(-width, this.y))
								.end()
								.start(Engine.tweenManager)
								.setCallback(new PropDialogCloseCallback(this));
			}
		} else if(pressedButton == buyUseButton
				&& Tools.inRect(x, y, buyUseButton.x + this.x, buyUseButton.y + this.y, 
					buyUseButton.x + buyUseButton.width + this.x, buyUseButton.y + buyUseButton.height + this.y)
				&& interactive) {
			// A paid gift, granted only when the store says it is paid; the dialog stays to be closed.
			if (Billing.purchase(name)) {
				ShopScreen.applyGift(1);
			}
		}

		return super.onTouchEnd(x, y);
	}

	@Override
	protected final void onCreate() {
		super.onCreate();

		buyUseButton = findChild("btn_buy_use");
		closeButton = findChild("btn_close");

		setTouchable(true);
		buyUseButton.setTouchable(true);
		closeButton.setTouchable(true);
	}

	public final void show() {
		switch (GameConfig.gameState) {
			case 1 : 
				SurvivalForm.giftOpen = true;
				break;

			case 2 : 
				CollectForm.giftDialogOpen = true;
				break;
		}

		interactive = true;

		onCreate();

		// Slide the dialog in, horizontally centred within 480
		Timeline.createSequence().beginParallel()
		.push(Tween.to(this, 0, 1f)
				.target((480 - width) / 2.0f, this.y))
				.end()
				.start(Engine.tweenManager);
	}

}
