/*
 * Exercises the node layer on a simulated device: forms built from a layout name, properties set
 * and read by small byte keys, listeners told when a play ends, tweens aimed at a node, and a
 * button press. Each test starts the device first, and drawFrames steps a node forward by drawing
 * it into one sprite batch. The ends counter is shared by the listeners within a test and starts
 * at zero in each one, because JUnit builds a fresh instance of the class for every test method.
 */
package com.garrilio.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.lib.Engine;
import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.game.GameSettings;
import com.velbeno.fruit.hero.game.LotteryProgressBar;
import com.velbeno.fruit.hero.game.StageSelectScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeTest {
	/**
	 * One slot, so a lambda can raise it; the listeners return true after counting.
	 */
	private final int[] ends = new int[1];

	/**
	 * Runs before every test, so each one begins with the device started.
	 */
	@Before
	public void start() {
		Device.start();
	}

	@Test
	public void layoutBuildsFormsWithTheirClassesChildrenAndWorld() {
		// The layout name alone yields a StageSelectScreen of type 18, with its named children and
		// 65 world sprites already in place.
		Form map = (Form) Node.createForm("map");
		assertTrue(map instanceof StageSelectScreen);
		assertEquals(18, map.type);
		Node bar = map.findChild("lotterybar");
		assertTrue(bar instanceof LotteryProgressBar);
		// The empty-bar image must sit inside the lotterybar node, so nesting from the layout is
		// kept.
		assertEquals(bar, map.findChild("lotteryBarEmpty").parent);
		assertEquals(65, map.world.sprites.size());
		assertEquals(60, map.world.sprites.get(59).params[1]);
	}

	@Test
	public void propertyKeysSetTextActionModeAndSpeed() {
		Node label = new Node(null);
		label.setAnimation(Label.parse("{i:number:12:center}0"));
		// Key 1 sets the text, and the long 42 reads back as the string "42".
		label.setProperty((byte) 1, new Object[] { 42L });
		assertEquals("42", label.getProperty((byte) 1));
		Node button = new Node(null);
		button.setAnimation(Animation.load("ui1", 19));
		// Key 2 takes an int but reads back as a Short, so the value is narrowed when stored.
		button.setProperty((byte) 2, new Object[] { 20 });
		assertEquals(Short.valueOf((short) 20), button.getProperty((byte) 2));
		button.setListener(() -> ++ends[0] > 0);
		// a shown frame never ends; a play of three frames at 0.1 s ends after 0.3 s
		button.setProperty((byte) 3, new Object[] { (byte) 4, 2 });
		drawFrames(button, 30);
		assertEquals(0, ends[0]);
		// Mode 2 plays the frames; at speed 1.0 thirty draws are not enough for it to end.
		button.setProperty((byte) 3, new Object[] { (byte) 2, 1 });
		button.setProperty((byte) 4, new Object[] { 1.0 });
		drawFrames(button, 30);
		assertEquals(0, ends[0]);
		// Key 4 sets the speed; at 0.01f the play ends within five draws and the listener counts
		// one.
		button.setProperty((byte) 4, new Object[] { 0.01f });
		drawFrames(button, 5);
		assertEquals(1, ends[0]);
	}

	@Test
	public void eventTwoIsToldOnceAndTheListenerReplaced() {
		Node effect = new Node(null);
		effect.setAnimation(Animation.load("Effect", 6));
		int[] first = new int[1];
		// The second listener set for event 2 replaces this one, so this counter must stay at
		// zero.
		effect.setListener(2, () -> ++first[0] > 0);
		effect.setListener(2, () -> ++ends[0] > 0);
		drawFrames(effect, 60);
		assertEquals(0, first[0]);
		assertEquals(1, ends[0]);
		// Hidden and given a new animation, the node does not call the listener over sixty draws,
		// so the count stays at 1.
		effect.setVisible(false);
		effect.setAnimation(Animation.load("Effect", 6));
		effect.setListener(() -> ++ends[0] > 0);
		drawFrames(effect, 60);
		assertEquals(1, ends[0]);
	}

	/**
	 * All frames share one begin and end pair; each draw call moves the node's animation on by one
	 * step.
	 */
	private void drawFrames(Node node, int frames) {
		com.badlogic.gdx.graphics.g2d.SpriteBatch batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
		batch.begin();
		for (int i = 0; i < frames; i++) {
			node.draw(batch);
		}
		batch.end();
	}

	@Test
	public void everyNodeIsATweenTarget() {
		Node node = new Node(null);
		// The three tweens run side by side; one update of 0.2 s passes their 0.1 s end, so each
		// value lands exactly on its target.
		TweenHelper.moveTo(node, 100f, 50f, 0.1f);
		TweenHelper.scaleTo(node, 2f, 3f, 0.1f);
		TweenHelper.fadeTo(node, 0f, 0.1f);
		Engine.tweenManager.update(0.2f);
		assertEquals(100f, node.x, 0f);
		assertEquals(50f, node.y, 0f);
		assertEquals(3f, node.scaleY, 0f);
		assertEquals(0f, node.alpha, 0f);
	}

	@Test
	public void aPressOnAButtonRunsItsAction() {
		// 3500 ms of running brings up the menu, where the sound button lives.
		Device.run(3500);
		boolean sound = GameSettings.soundOn;
		// the menu's sound button is handled by GameState; a press that ends outside does nothing
		com.garrilio.lib.device.ShadowAndroidApplication.input.touchDown(70, 750, 0, 0);
		com.garrilio.lib.device.ShadowAndroidApplication.input.touchUp(300, 300, 0, 0);
		assertEquals(sound, GameSettings.soundOn);
		// A down and up at the same point is a press, so the sound setting flips.
		Device.tap(70, 750);
		assertFalse(sound == GameSettings.soundOn);
	}
}
