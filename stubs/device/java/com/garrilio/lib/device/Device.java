package com.garrilio.lib.device;

import android.os.Looper;

import com.badlogic.gdx.Input;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.FruitLinkGame;
import com.velbeno.fruit.hero.game.GameManager;
import com.velbeno.fruit.hero.game.Tile;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Stand-in for the device's screen and touch: starts FruitLinkGame as Android would, draws frames
 * of 16 ms while the main looper runs, sends touches (480 x 854) to the input processor the engine
 * set, and describes what the screen shows.
 */
public final class Device {
	/** The running app, to pause and resume it. */
	public static ActivityController<FruitLinkGame> app;

	public static FruitLinkGame start() {
		app = Robolectric.buildActivity(FruitLinkGame.class).setup();
		return app.get();
	}

	/** Runs the game for about ms milliseconds, a frame each 16 ms. */
	public static void run(int ms) {
		for (int t = 0; t < ms; t += 16) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// a form is being built on its own thread: the frame waits for it, ten seconds at most
			long end = System.currentTimeMillis() + 10000;
			while (ScreenManager.loading) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("a form did not finish building");
				}
				Thread.yield();
			}
			ShadowAndroidApplication.render();
		}
	}

	public static void tap(int x, int y) {
		ShadowAndroidApplication.input.touchDown(x, y, 0, 0);
		run(16);
		ShadowAndroidApplication.input.touchUp(x, y, 0, 0);
		run(16);
	}

	public static void drag(int x1, int y1, int x2, int y2) {
		ShadowAndroidApplication.input.touchDown(x1, y1, 0, 0);
		for (int i = 1; i <= 10; i++) {
			run(16);
			ShadowAndroidApplication.input.touchDragged(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0);
		}
		ShadowAndroidApplication.input.touchUp(x2, y2, 0, 0);
		run(16);
	}

	public static void back() {
		ShadowAndroidApplication.input.keyDown(Input.Keys.BACK);
		run(16);
	}

	/** The form stack, bottom first, and every visible node below each form. */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		for (Form form : stack()) {
			out.append("form ").append(form.name).append(' ').append(form.getClass().getSimpleName())
					.append(" type ").append(form.type).append(form.isVisible() ? "" : " (hidden)").append('\n');
			describe(form, "  ", form.x, form.y, out);
		}
		// the board's tiles are drawn by the game, not held in the node tree
		for (Object tile : GameManager.fruits) {
			out.append("  tile kind ").append(get(Tile.class, tile, "kind")).append(" at ")
					.append(get(Tile.class, tile, "startX")).append(',').append(get(Tile.class, tile, "startY"))
					.append('\n');
		}
		return out.toString();
	}

	private static void describe(Node node, String indent, float x, float y, StringBuilder out) {
		for (Node child : node.children) {
			if (child.isVisible()) {
				out.append(indent).append(child.name.isEmpty() ? "-" : child.name).append(' ')
						.append(child.getClass().getSimpleName()).append(" at ").append((int) (x + child.x)).append(',')
						.append((int) (y + child.y)).append(' ').append(look(child)).append('\n');
				describe(child, indent + "  ", x + child.x, y + child.y, out);
			}
		}
	}

	private static String look(Node node) {
		if (node.drawable instanceof Label) {
			return "\"" + ((Label) node.drawable).getText() + "\"";
		}
		if (node.drawable == null) {
			return "";
		}
		Object sheet = get(Animation.class, node.drawable, "sheet");
		return get(sheet.getClass(), sheet, "png") + " action " + node.drawable.action + " frame "
				+ get(Animation.class, node.drawable, "frame");
	}

	public static Object get(Class<?> type, Object target, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/** The open forms, bottom first. */
	public static Form[] stack() {
		Form[] all = (Form[]) get(ScreenManager.class, null, "screenStack");
		int size = (Byte) get(ScreenManager.class, null, "stackSize");
		Form[] open = new Form[size];
		System.arraycopy(all, 0, open, 0, size);
		return open;
	}
}
