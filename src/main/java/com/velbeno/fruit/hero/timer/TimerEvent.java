package com.velbeno.fruit.hero.timer;

/**
 * Timer event class
 * 
 */
final class TimerEvent {
	public short timerId;
	public TimerCallback callback;
	private byte mode;
	public Object userData;
	public long fireTime;
	public int interval;
	private int param;
	public boolean paused;

	/**
	 * For mode 3, param is the number of firings left.
	 */
	public TimerEvent(short timerId, TimerCallback callback, long fireTime, int interval, byte mode, int param) {
		this.timerId = timerId;
		this.callback = callback;
		this.mode = mode;
		this.userData = null;
		this.fireTime = fireTime;
		this.interval = interval;
		this.param = param;
		paused = false;
	}

	/**
	 * 执行定时器到p对应参数，判断剩余的时间是否要删除定时器。
	 *
	 * @return boolean
	 */

	public final boolean fire() {
		callback.onFire(timerId, param);

		// mode 2 repeats forever, mode 3 repeats while the count lasts, any other mode fires once
		boolean contFire = false;
		// Mode 3 with count 3 passes 3, 2, 1 to onFire, then ends; a count of 0 or less still
		// fires once.
		switch (mode) {
			case 2:
				contFire = true;
				break;
			case 3:
				param--;
				contFire = param > 0;
				break;
		}

		return contFire;
	}
}
