package com.velbeno.fruit.hero.timer;

import android.os.Handler;

/**
 * 定时器开始！
 * 
 */
final class TimerStarter implements Runnable {
	@Override
	public final void run() {
		// A new Handler binds to the calling thread's looper, here the UI thread.
		TimerManager2.handler = new Handler();
		TimerManager2.loopTask = new TimerManager2();
		TimerManager2.handler.postDelayed(TimerManager2.loopTask, 10);
	}
}
