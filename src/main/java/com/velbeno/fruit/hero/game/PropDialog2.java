/*
 * Shows an in-game dialog that sells a booster for gold and slides horizontally onto and off the
 * screen. show() raises the current form's dialog flag, looks up the buy and close buttons and
 * tweens the dialog to the centre. closeDialog() tweens it to x = 480 and hands over to
 * PropDialogResumeListener, which resumes the form. Touch handling remembers the child pressed in
 * pickNode and acts in onTouchEnd only when the release lands on that same button. buyProp charges
 * costs[selectedProp] and either adds to a stored booster count or, for entry 1, acts on the
 * running form chosen by GameConfig.gameState.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Tools;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerManager;

/**
 * 道具购买对话框（游戏内）
 * 
 * 
 */
public final class PropDialog2 extends Node {

	private Node buyButton = null;

	private Node closeButton = null;

	/**
	 * Index into costs and the case chosen in buyProp; it is 0 unless set from elsewhere.
	 */
	byte selectedProp = 0;

	/**
	 * Gold prices by selectedProp: 40 for entry 0, 300 for entry 1 and 60 for entry 2.
	 */
	public int[] costs = new int[] { 40, 300, 60 };

	/**
	 * Child picked at touch-down, compared against the buttons on touch-up.
	 */
	private Node pressedButton = null;

	public PropDialog2(Node parent) {
		super(parent);
	}

	/**
	 * Gold is checked with >=, so an exact balance is enough: 40 gold buys entry 0 and leaves 0.
	 * For every entry, a balance that is too low pushes the screen named jinbibuzu and changes
	 * nothing.
	 */
	private void buyProp() {
		switch (selectedProp) {
		case 0:
			if (GameSettings.gold >= costs[0]) {
				// The count is incremented in place before it is stored, and gold -= updates the
				// field before setGold stores the same value; for example, 100 gold becomes 60.
				GameSettings.setRainbowCount(++GameSettings.rainbowCount);
				GameSettings.setGold(GameSettings.gold -= costs[0]);
			} else {
				ScreenManager.push(null, "jinbibuzu");
			}
			break;
		case 1:
			if (GameSettings.gold >= costs[1]) {
				// Gold is taken before the per-mode work below, which runs only for gameState 0
				// (GameForm) and 2 (CollectForm).
				GameSettings.setGold(GameSettings.gold -= costs[1]);

				switch (GameConfig.gameState) {
				case 0:
					switch (selectedProp) {
					case 0: {
						Node hammerLabel = GameForm.refreshCountLabel;
						int hammerCount = Integer
								.parseInt(((Label) hammerLabel.drawable).getText());
						if (hammerCount != 0 && GameManager.fruits.size() > 0
								&& GameForm.powerUpSlots[1][1] == 0) {
							ScreenManager.popByType(30);
							GameForm.changeState((byte) 1);
							GameForm gameForm = (GameForm) ScreenManager
									.findByType((byte) 8);
							--hammerCount;
							GameSettings.setRainbowCount((short) hammerCount);
							String text = String.valueOf(hammerCount);
							((Label) hammerLabel.drawable)
									.setText("{i:number:12:center}" + text);
							short timerId = TimerManager.schedule(gameForm, 0,
									(byte) 3, 50);
							GameForm.powerUpSlots[1][0] = timerId;
							GameForm.powerUpSlots[1][1] = 1;
							GameForm.stopped = true;
							do {
								if (!GameForm.refreshing) {
									gameForm.refreshBoard();
									GameForm.stopped = false;
								}
							} while (GameForm.stopped);
						}
						break;
					}
					case 1: {
						closeDialog();
						ScreenManager.findByType((byte) 8);
						// Any exception from restarting the score bar is swallowed, so the close
						// animation already started and the gold already taken both stand.
						try {
							GameForm.restartScoreBar();
						} catch (Exception ex) {

						}
						break;
					}
					case 2:
						if (Integer.parseInt(((Label) GameForm.bombCountLabel.drawable)
								.getText()) > 0
								&& GameManager.fruits.size() > 0
								&& GameForm.powerUpSlots[2][1] == 0) {
							ScreenManager.popByType(30);
							GameForm.changeState((byte) 1);
							GameForm gameForm = (GameForm) ScreenManager
									.findByType((byte) 8);
							GameForm.refreshing = true;
							do {
								if (!GameForm.stopped) {
									gameForm.useBomb();
									GameForm.refreshing = false;
								}
							} while (GameForm.refreshing);
						}
						break;
					default:
						break;
					}

					break;

				case 2:
					switch (selectedProp) {
					case 0: {
						Node hammerLabel = CollectForm.refreshLabel;
						int hammerCount = Integer
								.parseInt(((Label) hammerLabel.drawable).getText());
						if (hammerCount != 0 && GameManager.fruits.size() > 0
								&& CollectForm.propSlots[1][1] == 0) {
							ScreenManager.popByType(30);
							CollectForm.setState((byte) 1);
							CollectForm collectForm = (CollectForm) ScreenManager
									.findByType((byte) 2);
							--hammerCount;
							GameSettings.setRainbowCount((short) hammerCount);
							String text = String.valueOf(hammerCount);
							((Label) hammerLabel.drawable)
									.setText("{i:daojunumber:0:8}" + text);
							short timerId = TimerManager.schedule(
									collectForm, 100, (byte) 3,
									50);
							CollectForm.propSlots[1][0] = timerId;
							CollectForm.propSlots[1][1] = 1;
							CollectForm.paused = true;
							do {
								if (!CollectForm.busy) {
									collectForm.refreshBoard();
									CollectForm.paused = false;
								}
							} while (CollectForm.paused);
						}
						break;
					}

					case 1: {
						closeDialog();
						CollectForm collectForm = (CollectForm) ScreenManager
								.findByType((byte) 2);
						// As in the GameForm branch, a failure while resetting progress is ignored
						// after the close animation has started.
						try {
							collectForm.resetProgress();
						} catch (Exception ex) {

						}
						break;
					}

					case 2:
						if (Integer.parseInt(((Label) CollectForm.bombLabel.drawable)
								.getText()) > 0
								&& GameManager.fruits.size() > 0
								&& CollectForm.propSlots[2][1] == 0) {
							ScreenManager.popByType(30);
							CollectForm.setState((byte) 1);
							CollectForm collectForm = (CollectForm) ScreenManager
									.findByType((byte) 2);
							CollectForm.busy = true;
							do {
								if (!CollectForm.paused) {
									collectForm.useBomb();
									CollectForm.busy = false;
								}
							} while (CollectForm.busy);
						}

						break;
					default:
						break;
					}

					break;

				default:
					break;
				}
			} else {
				ScreenManager.push(null, "jinbibuzu");
			}
			break;
		case 2:
			if (GameSettings.gold >= costs[2]) {
				GameSettings.setBombCount(++GameSettings.bombCount);
				GameSettings.setGold(GameSettings.gold -= costs[2]);
			} else {
				ScreenManager.push(null, "jinbibuzu");
			}
			break;
		}
	}

	/**
	 * Slides the dialog over one second to x = 480, the width that show() centres against, keeping
	 * y; the listener then restores the form's state.
	 */
	private void closeDialog() {
		Timeline.createSequence().beginParallel()
				.push(Tween.to(this, 0, 1.0f).target(480.0f, y))
				.end().start(Engine.tweenManager)
				.setCallback(new PropDialogResumeListener(this));
	}

	/**
	 * Draws only the two buttons, at their own offsets plus the given ones; onCreate must have run
	 * first, because both fields start null.
	 */
	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
		buyButton.draw(batch, buyButton.x + offsetX, buyButton.y + offsetY);
		closeButton.draw(batch, closeButton.x + offsetX, closeButton.y + offsetY);
	}

	/**
	 * Returns this instead of the hit child, so the dialog stays the touch target and its
	 * onTouchEnd receives the release.
	 */
	@Override
	public final Node pickNode(float x, float y) {
		pressedButton = super.pickNode(x, y);
		System.out
				.println("run onTouchDown in propDialog: x = " + x + ", y = "
						+ y + ", currentBtn = " + pressedButton);
		return this;
	}

	/**
	 * A button fires only when touch-down picked it and the release falls inside its rectangle, so
	 * sliding off before releasing cancels the action.
	 */
	@Override
	public final boolean onTouchEnd(float x, float y) {
		System.out.println("run onTouchUp in PropDialog: x = " + x + ", y = "
				+ y);
		// Button positions are relative to the dialog, so the dialog position is added. For example, a
		// button at 20 in a dialog at 40 spans from x = 60.
		if (pressedButton == closeButton
				&& Tools.inRect(
						x,
						y,
						closeButton.x + this.x,
						closeButton.y + this.y,
						closeButton.x + closeButton.width + this.x,
						closeButton.y + closeButton.height + this.y)) {
			closeDialog();
		} else if (pressedButton == buyButton
				&& Tools.inRect(x, y, buyButton.x + this.x,
						buyButton.y + this.y, buyButton.x + buyButton.width + this.x,
						buyButton.y + buyButton.height + this.y)) {
			buyProp();
		}
		// The base handler runs for every release, whether or not a button fired.
		return super.onTouchEnd(x, y);
	}

	/**
	 * Finds the children by name; show() calls this on each opening, so the references are
	 * refreshed every time.
	 */
	@Override
	protected final void onCreate() {
		super.onCreate();
		buyButton = findChild("btn_buy_use");
		closeButton = findChild("btn_close");
		setTouchable(true);
		buyButton.setTouchable(true);
		closeButton.setTouchable(true);
	}

	/**
	 * Raises the open flag of the form for the current mode before the slide-in;
	 * PropDialogResumeListener clears it.
	 */
	public final void show() {
		switch (GameConfig.gameState) {
		case 0:
			GameForm.bonusActive = true;
			break;
		case 2:
			CollectForm.propDialogOpen = true;
			break;
		default:
			break;
		}
		onCreate();
		// Centres the dialog horizontally on a 480-unit width over one second; for example, width
		// 400 ends at x = 40.
		Timeline
				.createSequence()
				.beginParallel()
				.push(Tween.to(this, 0, 1.0f).target(
						(480 - width) / 2.0f, y)).end().start(
				Engine.tweenManager);
	}
}
