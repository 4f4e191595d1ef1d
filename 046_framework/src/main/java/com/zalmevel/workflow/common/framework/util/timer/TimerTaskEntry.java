package com.zalmevel.workflow.common.framework.util.timer;

/**
 * A task with its due time, kept in one slot list of the wheel.
 */
class TimerTaskEntry {

	final TimerTask timerTask;

	final long expirationMs;

	volatile TimerTaskList list;

	TimerTaskEntry next;

	TimerTaskEntry prev;

	TimerTaskEntry(TimerTask timerTask, long expirationMs) {
		this.timerTask = timerTask;
		this.expirationMs = expirationMs;
		if (timerTask != null) {
			timerTask.setTimerTaskEntry(this);
		}
	}

	boolean cancelled() {
		return timerTask.getTimerTaskEntry() != this;
	}

	void remove() {
		// The entry may move to another list meanwhile; retry until it is in none.
		TimerTaskList current = list;
		while (current != null) {
			current.remove(this);
			current = list;
		}
	}
}
