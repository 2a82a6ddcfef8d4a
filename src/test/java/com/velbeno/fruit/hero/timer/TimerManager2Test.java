package com.velbeno.fruit.hero.timer;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerManager2Test {
	@Test
	public void firesOnceRepeatingAndCounted() {
		Device.start();
		List<String> fired = new ArrayList<String>();
		TimerManager2.schedule((id, count) -> fired.add("once"), 100, (byte) 1, 0);
		short repeating = TimerManager2.schedule((id, count) -> fired.add("repeat"), 100, (byte) 2, 0);
		TimerManager2.schedule((id, count) -> fired.add("counted " + count), 100, (byte) 3, 3);
		Device.run(550);
		TimerManager2.cancel(repeating);
		Device.run(500);
		assertEquals(1, fired.stream().filter("once"::equals).count());
		assertEquals(5, fired.stream().filter("repeat"::equals).count());
		assertEquals(List.of("counted 3", "counted 2", "counted 1"),
				fired.stream().filter(s -> s.startsWith("counted")).collect(java.util.stream.Collectors.toList()));
	}
}
