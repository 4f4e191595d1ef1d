package com.zalmevel.workflow.common.framework.util.timer;

/**
 * 定时器: runs each added task once its delay has passed.
 */
public interface Timer {

	/**
	 * Schedules the task to run {@link TimerTask#getDelayMs()} ms from now (at once when the
	 * delay is zero or negative).
	 */
	void add(TimerTask timerTask);

	/**
	 * Waits at most timeoutMs for due tasks and hands every due task to the task threads.
	 *
	 * @return whether any task came due
	 */
	boolean advanceClock(long timeoutMs);
}
