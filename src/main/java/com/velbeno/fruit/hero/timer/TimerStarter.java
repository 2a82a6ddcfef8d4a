/*
 * Runs on the UI thread to create the shared Handler and loop task, then posts the first pass.
 */
package com.velbeno.fruit.hero.timer;

import android.os.Handler;

/**
 * 定时器开始！
 * 
 */
final class TimerStarter implements Runnable {
	@Override
	public final void run() {
		TimerManager.handler = new Handler();
		TimerManager.loopTask = new TimerManager();
		TimerManager.handler.postDelayed(TimerManager.loopTask, 10);
	}
}
