/*
 * Thread that runs ScreenManager.pushLoading with the stored package, form name and arguments, so
 * the form is built away from the caller's thread.
 */
package com.garrilio.lib.screen;

final class ScreenThread extends Thread {
	
	final String packageName;
	final String formName;
	final Object[] args;

	ScreenThread(String packageName, String formName, Object[] args) {

		this.packageName = packageName;
		this.formName = formName;
		this.args = args;
	}

	@Override
	public final void run() {
		ScreenManager.pushLoading(packageName, formName, args);
	}
}
