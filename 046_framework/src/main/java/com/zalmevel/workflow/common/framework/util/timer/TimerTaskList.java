package com.zalmevel.workflow.common.framework.util.timer;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * One slot of a timing wheel: a doubly linked list of the entries due in the slot's time span,
 * queued as a whole by its expiration.
 */
class TimerTaskList implements Delayed {

	private final AtomicInteger taskCounter;

	private final TimerTaskEntry root = new TimerTaskEntry(null, -1);

	private final AtomicLong expiration = new AtomicLong(-1L);

	TimerTaskList(AtomicInteger taskCounter) {
		this.taskCounter = taskCounter;
		root.next = root;
		root.prev = root;
	}

	/**
	 * Sets the slot's expiration; true when it changed, so the slot must be queued again.
	 */
	boolean setExpiration(long expirationMs) {
		return expiration.getAndSet(expirationMs) != expirationMs;
	}

	long getExpiration() {
		return expiration.get();
	}

	void add(TimerTaskEntry entry) {
		boolean done = false;
		while (!done) {
			// Takes the entry out of any other list first, outside this list's lock.
			entry.remove();
			synchronized (this) {
				synchronized (entry) {
					if (entry.list == null) {
						TimerTaskEntry tail = root.prev;
						entry.next = root;
						entry.prev = tail;
						entry.list = this;
						tail.next = entry;
						root.prev = entry;
						taskCounter.incrementAndGet();
						done = true;
					}
				}
			}
		}
	}

	synchronized void remove(TimerTaskEntry entry) {
		synchronized (entry) {
			if (entry.list == this) {
				entry.next.prev = entry.prev;
				entry.prev.next = entry.next;
				entry.next = null;
				entry.prev = null;
				entry.list = null;
				taskCounter.decrementAndGet();
			}
		}
	}

	/**
	 * Empties the slot, handing each entry to the consumer, and resets the expiration.
	 */
	synchronized void flush(Consumer<TimerTaskEntry> consumer) {
		TimerTaskEntry head = root.next;
		while (head != root) {
			remove(head);
			consumer.accept(head);
			head = root.next;
		}
		expiration.set(-1L);
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(Math.max(getExpiration() - Time.currentTimeMillis(), 0), TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed other) {
		return Long.compare(getExpiration(), ((TimerTaskList) other).getExpiration());
	}
}
