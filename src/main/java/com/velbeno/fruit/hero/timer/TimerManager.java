/*
 * Runs a polling timer loop on an Android Handler: schedule stores an event under a fresh short id
 * and starts the loop if it is idle, and each run pass fires every due, unpaused event, then
 * reschedules or drops it by what fire returns. The first start goes through the UI thread to
 * create the Handler and loop task; later starts repost that same task.
 */
package com.velbeno.fruit.hero.timer;

import android.os.Handler;
import android.util.Log;

import com.garrilio.lib.HlgeActivity;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timer manager class
 * 
 */
public final class TimerManager implements Runnable {
	private static ConcurrentHashMap<Short, TimerEvent> events = new ConcurrentHashMap<Short, TimerEvent>();
	/**
	 * True while no loop is posted; start() clears it and stop() sets it so run() stops reposting.
	 */
	public static boolean stopped = true;

	static Handler handler = null;

	static TimerManager loopTask;

	private static short nextId = 0;

	public static short schedule(TimerCallback callback, int time, byte mode, int count) {
		// Ids start at 1 and wrap past 32767 to negative values; the delay also becomes the repeat
		// interval.
		TimerEvent event = new TimerEvent(++nextId, callback, System.currentTimeMillis() + time, time, mode, count);
		events.put(nextId, event);

		if (stopped) {
			start();
		}

		return nextId;
	}

	public static void start() {
		// With no events there is nothing to poll, so the loop stays stopped.
		if (events.isEmpty()) {
			Log.w("TimerManager", "there exists none timer event, resume is aborting");
			stopped = true;
		} else {
			stopped = false;

			if (handler == null) {
				HlgeActivity.instance.runOnUiThread(new TimerStarter());
			} else {
				handler.postDelayed(loopTask, 10);
			}
		}
	}

	public static void pauseEvent(int timerId) {
		TimerEvent event = events.get((short) timerId);
		if (event != null) {
			event.paused = true;
		}
	}

	public static void cancel(short... timerIds) {
		for (short s : timerIds) {
			events.remove(s);
		}

		if (events.isEmpty()) {
			Log.i("TimerManager", "there exists no timer event any more, timer is stopping now");
		}
	}

	public static void stop() {
		stopped = true;
	}

	public static void resumeEvent(int timerId) {
		TimerEvent event = events.get((short) timerId);
		if (event != null) {
			event.paused = false;
		}
	}

	@Override
	public final void run() {
		Iterator<TimerEvent> iter = events.values().iterator();
		final long currentTimeMillis = System.currentTimeMillis();
		TimerEvent event;

		while (iter.hasNext()) {
			event = iter.next();
			if (!event.paused && event.fireTime <= currentTimeMillis) {
				if (event.fire()) {
					// The next time is measured from this pass, so a late pass never causes
					// catch-up fires.
					event.fireTime = event.interval + currentTimeMillis;
				} else {
					iter.remove();
					events.values().remove(event);
				}
			}
		}

		// Reposting continues even after cancel empties the map; only stop ends it.
		if (!stopped) {
			handler.postDelayed(this, 10);
		}
	}
}
