package com.garrilio.lib.device;

import android.app.Activity;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the device under libGDX's Android backend, as a Robolectric shadow of
 * AndroidApplication: no GPU exists here, so initialize gives libGDX a 480 x 854 screen, a GL that
 * draws nothing, the activity's assets, silent audio and an input that keeps its processor, then
 * creates the listener. Frames are drawn by whoever runs the activity (tests, the start).
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {
	public static ApplicationListener listener;
	public static InputProcessor input;

	@RealObject
	private AndroidApplication real;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		real.setApplicationLogger(new AndroidApplicationLogger());
		Gdx.app = real;
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 480;
			}

			@Override
			public int getHeight() {
				return 854;
			}

			@Override
			public float getDeltaTime() {
				return 0.016f;
			}
		};
		Gdx.gl = Gdx.gl20 = NoGL20.create();
		Gdx.files = new DefaultAndroidFiles(real.getAssets(), real, false);
		Gdx.audio = new MockAudio();
		Gdx.input = new MockInput() {
			@Override
			public void setInputProcessor(InputProcessor processor) {
				input = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return input;
			}
		};
		ShadowAndroidApplication.listener = listener;
		listener.create();
	}

	/** Draws one frame. */
	public static void render() {
		listener.render();
	}

	@Implementation
	protected void onResume() {
		Shadow.directlyOn(real, Activity.class, "onResume");
	}

	@Implementation
	protected void onPause() {
		Shadow.directlyOn(real, Activity.class, "onPause");
	}

	@Implementation
	protected void onDestroy() {
		Shadow.directlyOn(real, Activity.class, "onDestroy");
	}
}
