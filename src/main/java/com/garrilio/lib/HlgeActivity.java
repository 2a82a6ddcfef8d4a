/*
 * Hosts the game on Android. A subclass calls setup during its startup; setup records the
 * activity, copies the game's settings, loads saved data, makes the action object and hands an
 * EngineListener to libGDX. The listener builds the renderers, runs the Initializer hooks, pushes
 * the splash form and routes each frame and input event to the top form of ScreenManager.
 */
package com.garrilio.lib;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Storage;

import java.io.File;

/**
 * The game's activity: setup starts the engine over libGDX's Android backend.
 */
public abstract class HlgeActivity extends AndroidApplication {
	public static HlgeActivity instance;
	/** The action class instance made by setup; layout actions are called on it. */
	public static Object actions;
	/** Main-thread handler; message 6 shows its text as a toast. */
	public Handler handler;
	private Initializer initializer;

	protected void setup(Class<?> configClass, Class<?> actionClass, Initializer initializer) {
		instance = this;
		super.onCreate(null);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 6) {
					// arg1 is passed as the toast duration, and obj must be the String to show.
					Toast.makeText(HlgeActivity.this, (String) message.obj, message.arg1).show();
				}
			}
		};
		// Settings are copied before the data file is opened, because its name comes from
		// CONF_DATA_FILE.
		HlgeConfig.copy(configClass);
		Storage.load(new File(getFilesDir(), HlgeConfig.CONF_DATA_FILE));
		try {
			// The action class needs a no-argument constructor; any reflective failure stops setup
			// with IllegalStateException.
			actions = actionClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		this.initializer = initializer;
		initialize(new EngineListener(), new AndroidApplicationConfiguration());
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void quit() {
		instance.finish();
	}

	public static void onSceneChange() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// top() is null until create pushes the first form, so a resume before then does nothing.
		if (ScreenManager.top() != null) {
			ScreenManager.resumeTop();
		}
	}

	@Override
	protected void onPause() {
		if (ScreenManager.top() != null) {
			ScreenManager.top().onPause();
		}
		super.onPause();
	}

	// Offer-wall and billing host callbacks.
	public abstract void onResult(int amount);

	public abstract void onSuccess(int id, Object[] args);

	public abstract void onFailure(int id, Object[] args);

	public abstract void onCancel(int id, Object[] args);

	public abstract void onTimesOut(int id, Object[] args);

	/**
	 * Runs the game: startup hooks, the loader and the first form on create; tweens and the forms
	 * every frame; touches to the top form and the back key to the action class's back(), none
	 * while a form is being built.
	 */
	private final class EngineListener extends ApplicationAdapter {
		private SpriteBatch batch;
		private OrthographicCamera camera;

		@Override
		public void create() {
			Engine.tweenManager = new TweenManager();
			Engine.shapes = new ShapeRenderer();
			batch = new SpriteBatch();
			camera = new OrthographicCamera();
			// True makes y grow downward, matching the nodes' y-down layout; the view spans layout
			// units, not pixels.
			camera.setToOrtho(true, HlgeConfig.CONF_SCREEN_WIDTH, HlgeConfig.CONF_SCREEN_HEIGHT);
			// Layout units per pixel: a 480-unit layout on a 1080-pixel-wide screen gives 480/1080
			// ≈ 0.444, and Form multiplies touches by this.
			Engine.scaleX = (float) HlgeConfig.CONF_SCREEN_WIDTH / Gdx.graphics.getWidth();
			Engine.scaleY = (float) HlgeConfig.CONF_SCREEN_HEIGHT / Gdx.graphics.getHeight();
			initializer.preInit();
			initializer.loadSounds();
			initializer.initGame();
			initializer.postInit();
			ScreenManager.initLoader();
			ScreenManager.push(null, HlgeConfig.CONF_SPLASH_FORM_NAME);
			// Catching BACK keeps the system from acting on it, so keyDown receives it.
			Gdx.input.setCatchKey(Input.Keys.BACK, true);
			Gdx.input.setInputProcessor(new InputAdapter() {
				@Override
				public boolean touchDown(int x, int y, int pointer, int button) {
					// The float cast selects Form's float overload, which also finds the pressed
					// node; touchUp and touchDragged use the int overloads. While
					// ScreenManager.loading is set, each event returns false.
					return !ScreenManager.loading && ScreenManager.top().touchDown((float) x, (float) y, pointer, button);
				}

				@Override
				public boolean touchUp(int x, int y, int pointer, int button) {
					return !ScreenManager.loading && ScreenManager.top().touchUp(x, y, pointer, button);
				}

				@Override
				public boolean touchDragged(int x, int y, int pointer) {
					return !ScreenManager.loading && ScreenManager.top().touchDragged(x, y, pointer);
				}

				@Override
				public boolean keyDown(int keycode) {
					// Back calls a zero-argument back() on the action object; with no such method,
					// Node.call returns false and the key is unhandled.
					return keycode == Input.Keys.BACK && !ScreenManager.loading && Node.call(actions, "back", null);
				}
			});
		}

		@Override
		public void render() {
			// Tweens advance before drawing, so this frame shows their new values.
			Engine.tweenManager.update(Gdx.graphics.getDeltaTime());
			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			ScreenManager.top().update();
			batch.begin();
			ScreenManager.draw(batch);
			batch.end();
		}
	}
}
