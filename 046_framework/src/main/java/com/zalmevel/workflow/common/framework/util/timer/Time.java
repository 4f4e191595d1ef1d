package com.zalmevel.workflow.common.framework.util.timer;

/**
 * Clock of the timers.
 */
public class Time {

	private Time() {
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
