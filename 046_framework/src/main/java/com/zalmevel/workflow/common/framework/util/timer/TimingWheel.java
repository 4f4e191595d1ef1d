package com.zalmevel.workflow.common.framework.util.timer;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A hierarchical timing wheel: wheelSize slots of tickMs each; a task due beyond the wheel's
 * span goes to the next, coarser wheel (tick = this wheel's span), made when first needed.
 */
class TimingWheel {

	private final long tickMs;

	private final int wheelSize;

	private final long interval;

	private final AtomicInteger taskCounter;

	private final DelayQueue<TimerTaskList> queue;

	private final TimerTaskList[] buckets;

	private long currentTime;

	private volatile TimingWheel overflowWheel;

	TimingWheel(long tickMs, int wheelSize, long startMs, AtomicInteger taskCounter, DelayQueue<TimerTaskList> queue) {
		this.tickMs = tickMs;
		this.wheelSize = wheelSize;
		this.interval = tickMs * wheelSize;
		this.taskCounter = taskCounter;
		this.queue = queue;
		this.buckets = new TimerTaskList[wheelSize];
		for (int i = 0; i < wheelSize; i++) {
			buckets[i] = new TimerTaskList(taskCounter);
		}
		// Rounded down to a multiple of tickMs.
		this.currentTime = startMs - (startMs % tickMs);
	}

	private TimingWheel overflow() {
		if (overflowWheel == null) {
			synchronized (this) {
				if (overflowWheel == null) {
					overflowWheel = new TimingWheel(interval, wheelSize, currentTime, taskCounter, queue);
				}
			}
		}
		return overflowWheel;
	}

	/**
	 * Puts the entry in its slot; false when it is cancelled or already due.
	 */
	boolean add(TimerTaskEntry entry) {
		long expiration = entry.expirationMs;
		if (entry.cancelled()) {
			return false;
		}
		if (expiration < currentTime + tickMs) {
			return false;
		}
		if (expiration < currentTime + interval) {
			long virtualId = expiration / tickMs;
			TimerTaskList bucket = buckets[(int) (virtualId % wheelSize)];
			bucket.add(entry);
			if (bucket.setExpiration(virtualId * tickMs)) {
				queue.offer(bucket);
			}
			return true;
		}
		return overflow().add(entry);
	}

	/**
	 * Moves the wheel's time to the slot holding timeMs, and the coarser wheels with it.
	 */
	void advanceClock(long timeMs) {
		if (timeMs >= currentTime + tickMs) {
			currentTime = timeMs - (timeMs % tickMs);
			if (overflowWheel != null) {
				overflowWheel.advanceClock(currentTime);
			}
		}
	}
}
