package com.garrilio.lib.screen;

/**
 * Runs pushLoading on its own thread, off the caller's.
 */
final class ScreenThread extends Thread {
	
	final String group;
	final String screenId;
	final Object[] args;

	ScreenThread(String group, String screenId, Object[] args) {

		this.group = group;
		this.screenId = screenId;
		this.args = args;
	}

	@Override
	public final void run() {
		ScreenManager.pushLoading(group, screenId, args);
	}
}
