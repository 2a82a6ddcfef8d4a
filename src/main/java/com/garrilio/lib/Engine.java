package com.garrilio.lib;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Static engine state and services shared by the game.
 */
public final class Engine {
	/** The manager every tween starts on; the engine updates it each frame. */
	public static TweenManager tweenManager;
	/** Layout units per screen pixel. */
	public static float scaleX = 1f, scaleY = 1f;
	/** Pixel-space shape renderer, made by prepareShapes. */
	public static ShapeRenderer shapes;
	/** The game's logic object, set by the game's initializer. */
	public static Object logic;
	/** Market link with one %s for the identifier. */
	public static String linkFormat = "market://details?id=%s";
	/** Feature flags: 4 = rating and market link available. */
	public static int flags = 4;

	public static boolean isEnabled(int flag) {
		return (flags & flag) != 0;
	}

	public static void prepareShapes() {
		if (shapes == null) {
			shapes = new ShapeRenderer();
		}
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Clips drawing to the layout rectangle (left, top, right, bottom; y down). */
	public static void beginClip(Batch batch, float x1, float y1, float x2, float y2) {
		batch.flush();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor((int) (x1 / scaleX), (int) ((HlgeConfig.CONF_SCREEN_HEIGHT - y2) / scaleY),
				(int) ((x2 - x1) / scaleX), (int) ((y2 - y1) / scaleY));
	}

	public static void endClip(Batch batch) {
		batch.flush();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	// Ad, analytics and session hosts: this build has none, so these do nothing.
	public static void showAds(String... placements) {
	}

	public static void hideAds() {
	}

	public static void preload(String... placements) {
	}

	public static void onGameOver() {
	}

	public static void end() {
	}

	public static void refresh() {
	}

	public static void clearState() {
	}

	public static void resetInput() {
	}

	public static void setMode(int mode) {
	}
}
