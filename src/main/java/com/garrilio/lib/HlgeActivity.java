package com.garrilio.lib;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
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
					Toast.makeText(HlgeActivity.this, (String) message.obj, message.arg1).show();
				}
			}
		};
		HlgeConfig.copy(configClass);
		Storage.load(new File(getFilesDir(), HlgeConfig.CONF_DATA_FILE));
		try {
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

	// Offer-wall and billing host callbacks.
	public abstract void onResult(int amount);

	public abstract void onSuccess(int id, Object[] args);

	public abstract void onFailure(int id, Object[] args);

	public abstract void onCancel(int id, Object[] args);

	public abstract void onTimesOut(int id, Object[] args);

	/** Runs the game: startup hooks on create, tweens and drawing every frame. */
	private final class EngineListener extends ApplicationAdapter {
		private SpriteBatch batch;
		private OrthographicCamera camera;

		@Override
		public void create() {
			Engine.tweenManager = new TweenManager();
			Engine.shapes = new ShapeRenderer();
			batch = new SpriteBatch();
			camera = new OrthographicCamera();
			camera.setToOrtho(true, HlgeConfig.CONF_SCREEN_WIDTH, HlgeConfig.CONF_SCREEN_HEIGHT);
			Engine.scaleX = (float) HlgeConfig.CONF_SCREEN_WIDTH / Gdx.graphics.getWidth();
			Engine.scaleY = (float) HlgeConfig.CONF_SCREEN_HEIGHT / Gdx.graphics.getHeight();
			initializer.preInit();
			initializer.loadSounds();
			initializer.initGame();
			initializer.postInit();
		}

		@Override
		public void render() {
			Engine.tweenManager.update(Gdx.graphics.getDeltaTime());
			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			batch.end();
		}
	}
}
