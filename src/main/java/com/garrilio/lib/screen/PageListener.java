/*
 * Receives the page index, counted from zero, that a PageScroller settled on.
 */
package com.garrilio.lib.screen;

public interface PageListener {
	void onPageChanged(int page);
}
