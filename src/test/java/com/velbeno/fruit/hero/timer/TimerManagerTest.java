/*
 * Schedules four timers at a 100 ms interval and runs frames. The one-shot timer, mode 1, must
 * fire once. The repeating timer, mode 2, fires until cancelled. The counted timer, mode 3 with a
 * count of 3, must pass its count down 3, 2, 1. A paused timer fires only after it is resumed.
 */
package com.velbeno.fruit.hero.timer;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
	@Test
	public void firesOnceRepeatingCountedAndPausedTimersRightly() {
		Device.start();
		List<String> fired = new ArrayList<String>();
		TimerManager.schedule((id, count) -> fired.add("once"), 100, (byte) 1, 0);
		short repeating = TimerManager.schedule((id, count) -> fired.add("repeat"), 100, (byte) 2, 0);
		TimerManager.schedule((id, count) -> fired.add("counted " + count), 100, (byte) 3, 3);
		short paused = TimerManager.schedule((id, count) -> fired.add("paused"), 100, (byte) 1, 0);
		TimerManager.pauseEvent(paused);
		// 550 ms covers ticks at 100 to 500 ms, so the repeating timer fires five times before it
		// is cancelled.
		Device.run(550);
		TimerManager.cancel(repeating);
		Device.run(500);
		assertEquals(1, fired.stream().filter("once"::equals).count());
		assertEquals(5, fired.stream().filter("repeat"::equals).count());
		assertEquals(List.of("counted 3", "counted 2", "counted 1"),
				fired.stream().filter(s -> s.startsWith("counted")).collect(Collectors.toList()));
		// a paused timer waits, and fires on the first pass after it is resumed
		assertEquals(0, fired.stream().filter("paused"::equals).count());
		TimerManager.resumeEvent(paused);
		// 50 ms is shorter than the 100 ms interval, so a fire here shows the resumed timer runs
		// on the first pass.
		Device.run(50);
		assertEquals(1, fired.stream().filter("paused"::equals).count());
	}
}
