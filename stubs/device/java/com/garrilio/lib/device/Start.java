package com.garrilio.lib.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's screen and touch: runs FruitLinkGame and plays the script named by
 * -Dscript (lines "tap X Y", "drag X1 Y1 X2 Y2", "wait MS", "back", "screen"; 480 x 854). With no
 * script it starts and shows the first screens. Run by name only: mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		List<String> lines = script == null || script.isEmpty() ? Arrays.asList("wait 1000", "screen", "wait 3000", "screen")
				: Files.readAllLines(Paths.get(script));
		Device.start();
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			switch (words[0]) {
			case "tap":
				Device.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				break;
			case "drag":
				Device.drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
				break;
			case "wait":
				Device.run(Integer.parseInt(words[1]));
				break;
			case "back":
				Device.back();
				break;
			case "screen":
				System.out.println(Device.screen());
				break;
			default:
			}
		}
	}
}
