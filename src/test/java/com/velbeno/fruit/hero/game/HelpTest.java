/*
 * Opens help from the menu, turns pages by dragging, and closes it back to the menu.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertEquals;

import com.garrilio.lib.device.Device;
import com.garrilio.lib.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void helpPagesTurnByDragAndClose() {
		Play.toMenu();
		Device.tap(240, 704);
		assertEquals("help", ScreenManager.top().name);
		// A right-to-left drag turns forward from page 0 to page 1.
		Device.drag(400, 300, 50, 300);
		assertEquals(1, HelpScene.pageIndex);
		// Two backward turns from page 1 end on page 3, so turning back past page 0 wraps round to
		// the last page.
		Device.drag(50, 300, 400, 300);
		Device.drag(50, 300, 400, 300);
		assertEquals(3, HelpScene.pageIndex);
		Device.tap(240, 701);
		assertEquals("menu", ScreenManager.top().name);
	}
}
