package com.garrilio.lib.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.HlgeConfig;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.world.WorldManager;
import com.garrilio.lib.world.WorldSprite;

/**
 * A screen or dialog: a node tree built from assets/ui/&lt;name&gt;.json, kept on ScreenManager's
 * stack. Touches arrive in screen pixels; the defaults turn them into layout units, find the
 * pressed node and end the press on it. A form with a world (the map) draws the world's sprites
 * offset by the camera before its own children.
 */
public class Form extends Node {
	private static Texture white;

	public byte type;
	public boolean popup;
	public WorldManager world;
	public Node camera;
	private boolean showMask;
	private Node pressed;

	public Form(Node parent) {
		super(parent);
	}

	public void setShowMask(boolean showMask) {
		this.showMask = showMask;
	}

	/** Fills world from assets/world/&lt;name&gt;.json and sets a camera the size of the screen. */
	public void loadLayout(String name) {
		world = WorldManager.load(name);
		camera = new Node(null);
		camera.setBounds(0, 0, HlgeConfig.CONF_SCREEN_WIDTH, HlgeConfig.CONF_SCREEN_HEIGHT);
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y) {
		if (!isVisible()) {
			return;
		}
		if (showMask) {
			if (white == null) {
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.WHITE);
				pixmap.fill();
				white = new Texture(pixmap);
			}
			batch.setColor(0f, 0f, 0f, 0.5f);
			batch.draw(white, 0, 0, HlgeConfig.CONF_SCREEN_WIDTH, HlgeConfig.CONF_SCREEN_HEIGHT);
			batch.setColor(1f, 1f, 1f, 1f);
		}
		if (world != null) {
			for (int i = 0; i < world.sprites.size(); i++) {
				WorldSprite sprite = world.sprites.get(i);
				sprite.draw(batch, x + sprite.x - camera.x, y + sprite.y - camera.y);
			}
		}
		super.draw(batch, x, y);
	}

	protected void onShown() {
	}

	protected void onCovered() {
	}

	/** The form above closed: this one shows again. */
	protected void onUncovered() {
		setVisible(true);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void setArgs(Object... args) {
	}

	public void close() {
		ScreenManager.removeByName(name);
	}

	public boolean touchDown(float x, float y, int pointer, int button) {
		touchDown((int) x, (int) y, pointer, button);
		pressed = pickNode(x * Engine.scaleX, y * Engine.scaleY);
		return pressed != null;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Node node = pressed;
		pressed = null;
		return node != null && node.onTouchEnd(x * Engine.scaleX, y * Engine.scaleY);
	}

	public boolean touchDragged(int x, int y, int pointer) {
		return pressed != null && pressed.onTouchMove(x * Engine.scaleX, y * Engine.scaleY);
	}

	public boolean longPress(float x, float y) {
		return false;
	}

	public boolean drag(float deltaX, float deltaY) {
		return false;
	}
}
