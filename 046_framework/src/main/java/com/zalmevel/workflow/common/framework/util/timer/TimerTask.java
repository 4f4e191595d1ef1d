package com.zalmevel.workflow.common.framework.util.timer;

/**
 * 定时任务: a task run once by a {@link Timer} after {@link #delayMs} milliseconds.
 */
public abstract class TimerTask implements Runnable {

	/**
	 * Delay in ms counted from the moment the task is added to a timer.
	 */
	protected long delayMs;

	private volatile TimerTaskEntry timerTaskEntry;

	private volatile boolean cancelled;

	private volatile boolean done;

	public long getDelayMs() {
		return delayMs;
	}

	public void setDelayMs(long delayMs) {
		this.delayMs = delayMs;
	}

	/**
	 * Takes the task out of its timer; a task already handed to the task threads still runs.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			if (timerTaskEntry != null) {
				timerTaskEntry.remove();
			}
			timerTaskEntry = null;
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Whether the task is over: cancelled, or handed to the task threads to run.
	 */
	public boolean isOver() {
		return cancelled || done;
	}

	void markDone() {
		done = true;
	}

	synchronized void setTimerTaskEntry(TimerTaskEntry entry) {
		// One task sits in one slot only: an earlier entry is taken out first.
		if (timerTaskEntry != null && timerTaskEntry != entry) {
			timerTaskEntry.remove();
		}
		timerTaskEntry = entry;
	}

	// Not synchronized: the wheel reads it while holding a slot's lock, and cancel locks the
	// task before the slot.
	TimerTaskEntry getTimerTaskEntry() {
		return timerTaskEntry;
	}
}
