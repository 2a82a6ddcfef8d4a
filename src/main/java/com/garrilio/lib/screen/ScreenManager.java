/*
 * Keeps a stack of forms whose top entry is the active screen. push either reuses a form of the
 * same name already on the stack, by disposing everything above it, or builds a new one and covers
 * the old top. popTo disposes forms down to an index and re-notifies the form left on top. draw
 * paints visible forms bottom-up, or only loaderScreen while loading is set, so initLoader must
 * run before any loading draw. The array and count are changed under one lock, because
 * ScreenThread can push while another thread draws.
 */
package com.garrilio.lib.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.HlgeConfig;
import com.garrilio.lib.ui.Node;

public final class ScreenManager {
	/**
	 * Number of filled slots; slots at and above it are null or stale.
	 */
	private static byte stackSize;
	private static Form[] screenStack = new Form[5];
	// the stack's lock: screenStack itself is replaced when it grows
	private static final Object lock = new Object();
	public static Form loaderScreen;
	public static boolean loading = false;

	/**
	 * Scans from the top down, so the most recently pushed form of that type wins; returns null
	 * when none matches.
	 */
	public static Form findByType(byte type) {
		for (byte i = (byte) (stackSize - 1); i >= 0; i--) {
			if (screenStack[i].type == type)
				return screenStack[i];
		}

		return null;
	}

	/**
	 * With a screen width of 480, a 410-wide form gets the mask (470 < 480) but a 420-wide one
	 * does not (480 < 480 is false), unless its height qualifies.
	 */
	private static Form createScreen(String packageName, String formName) {
		Form form;
		if (packageName == null) {
			form = (Form) Node.createForm(formName);
		} else {
			form = (Form) Node.createFormFrom(Node.openPackage(null, packageName), formName);
		}

		// forms noticeably smaller than the screen get a mask behind them
		form.setShowMask(form.width + 60 < HlgeConfig.CONF_SCREEN_WIDTH
				|| form.height + 60 < HlgeConfig.CONF_SCREEN_HEIGHT);

		return form;
	}

	/**
	 * A name already on the stack is not duplicated. Arguments are applied only when some are
	 * given, so a reused form keeps the ones it had.
	 */
	public static Form push(String packageName, String formName, Object... args) {

		Form form;
		byte index = -1;
		for (byte i = (byte) (stackSize - 1); i >= 0; i--) {
			if (screenStack[i].name.equals(formName)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			form = screenStack[index];
			// Keeps the found form and disposes only the forms above it, which also re-notifies it
			// as the new top.
			popTo(index + 1);
		} else {
			form = createScreen(packageName, formName);
			if (stackSize > 0) {
				Form oldForm = screenStack[stackSize - 1];

				// a popup keeps the form below it visible
				if (!form.popup || oldForm.popup) {
					// A popup over another popup still hides the lower popup.
					oldForm.setVisible(false);
				}
				oldForm.onCovered();
			}

			synchronized (lock) {
				// Grows by two slots when full, e.g. 5 filled slots become an array of 7.
				if (screenStack.length == stackSize) {
					Form[] newStack = new Form[stackSize + 2];
					System.arraycopy(screenStack, 0, newStack, 0, stackSize);
					screenStack = newStack;
				}

				// the slot is filled before the count shows it
				screenStack[stackSize] = form;
				stackSize++;
			}
			form.onShown();
		}

		if (args.length > 0) {
			form.setArgs(args);
		}

		return form;
	}

	public static void initLoader() {
		loaderScreen = createScreen("LoaderUI", "loading");
	}

	/**
	 * Unlike push, the matching form itself is removed along with everything above it.
	 */
	public static void popByType(int type) {
		for (byte i = (byte) (stackSize - 1); i >= 0; i--) {
			if (screenStack[i].type == type) {
				popTo(i);
				break;
			}
		}
	}

	public static void draw(SpriteBatch batch) {
		if (loading) {
			loaderScreen.draw(batch, loaderScreen.x, loaderScreen.y);
		} else {
			// Drawn bottom-up so higher forms paint over lower ones. The lock is shared with
			// push and popTo.
			synchronized (lock) {
				for (byte i = 0; i < stackSize; i++) {
					if (screenStack[i].isVisible())
						screenStack[i].draw(batch, screenStack[i].x,
								screenStack[i].y);
				}
			}
		}
	}

	public static void removeByName(String name) {
		for (byte i = (byte) (stackSize - 1); i >= 0; i--) {
			if (screenStack[i].name.equals(name)) {
				popTo(i);
				break;
			}
		}
	}

	/**
	 * With onThisThread false, the push runs on a new ScreenThread and this call returns before
	 * the form exists.
	 */
	public static void show(String packageName, String formName,
			boolean onThisThread, Object... args) {
		if (onThisThread) {
			pushLoading(packageName, formName, args);
		} else {
			// set here, not once the thread runs, so no input reaches the form below meanwhile
			loading = true;
			new ScreenThread(packageName, formName, args).start();
		}
	}

	public static Form top() {

		return stackSize <= 0 ? null : screenStack[stackSize - 1];
	}

	/**
	 * Removes slots from the top down to index, so index itself goes too. With 4 forms, popTo(2)
	 * disposes slots 3 and 2, then slot 1 gets onShown and onUncovered. An index at or above the
	 * count does nothing.
	 */
	private static void popTo(int index) {

		if (index >= stackSize)
			return;

		synchronized (lock) {
			while (stackSize > index) {
				Form oldForm = screenStack[--stackSize];

				oldForm.setVisible(false);
				// Clearing the slot keeps draw and the searches from reaching a disposed form.
				screenStack[stackSize] = null;

				oldForm.dispose();
			}
		}

		// Popping to 0 leaves an empty stack, so no form is notified.
		index = index - 1;
		if (index >= 0) {
			screenStack[index].onShown();
			screenStack[index].onUncovered();
		}
	}

	/**
	 * While the flag is set, draw shows only loaderScreen, so the form being built is never
	 * painted half-made.
	 */
	public static void pushLoading(String packageName, String nextFormName,
			Object... args) {

		loading = true;
		push(packageName, nextFormName, args);
		loading = false;
	}

	public static void resumeTop() {

		// Does nothing on an empty stack.
		if (stackSize - 1 >= 0) {
			screenStack[stackSize - 1].onResume();
		}
	}
}
