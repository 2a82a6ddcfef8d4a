package com.velbeno.fruit.hero.timer;

/**
 * Timer callback.
 * 
 */
public interface TimerCallback {
	/**
	 * 定时器事件触发
	 *
	 * @param timerId : 定时器id
	 * @param count ，参数是定时器参数。
	 */
	void onFire(short timerId, int count);
}
