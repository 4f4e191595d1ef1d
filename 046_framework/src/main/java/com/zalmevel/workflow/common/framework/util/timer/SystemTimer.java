package com.zalmevel.workflow.common.framework.util.timer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 时间轮定时器: a {@link Timer} on a hierarchical timing wheel. The owner drives it by calling
 * {@link #advanceClock(long)} in a loop; due tasks run on the timer's own task threads.
 */
public class SystemTimer implements Timer {

	private final String executorName;

	private final ThreadPoolExecutor taskExecutor;

	private final DelayQueue<TimerTaskList> delayQueue = new DelayQueue<>();

	private final AtomicInteger taskCounter = new AtomicInteger(0);

	private final TimingWheel timingWheel;

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * @param executorName name prefix of the task threads
	 * @param threads      number of task threads
	 * @param tickMs       time span of one wheel slot
	 * @param wheelSize    number of slots of the wheel
	 * @param startMs      start time of the wheel; negative means now
	 */
	public SystemTimer(String executorName, int threads, long tickMs, int wheelSize, long startMs) {
		this.executorName = executorName;
		AtomicInteger threadNo = new AtomicInteger(0);
		ThreadFactory threadFactory = runnable -> {
			Thread thread = new Thread(runnable, executorName + "-" + threadNo.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
		this.taskExecutor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<>(), threadFactory);
		this.timingWheel = new TimingWheel(tickMs, wheelSize, startMs < 0 ? Time.currentTimeMillis() : startMs,
				taskCounter, delayQueue);
	}

	@Override
	public void add(TimerTask timerTask) {
		lock.readLock().lock();
		try {
			addTimerTaskEntry(new TimerTaskEntry(timerTask, timerTask.getDelayMs() + Time.currentTimeMillis()));
		} finally {
			lock.readLock().unlock();
		}
	}

	private void addTimerTaskEntry(TimerTaskEntry entry) {
		if (!timingWheel.add(entry)) {
			// Due already (or cancelled): a live task runs now.
			if (!entry.cancelled()) {
				entry.timerTask.markDone();
				taskExecutor.submit(entry.timerTask);
			}
		}
	}

	@Override
	public boolean advanceClock(long timeoutMs) {
		TimerTaskList bucket;
		try {
			bucket = delayQueue.poll(Math.max(timeoutMs, 0L), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		if (bucket == null) {
			return false;
		}
		lock.writeLock().lock();
		try {
			while (bucket != null) {
				timingWheel.advanceClock(bucket.getExpiration());
				// Re-adding runs the due entries and moves the others to finer slots.
				bucket.flush(this::addTimerTaskEntry);
				bucket = delayQueue.poll();
			}
		} finally {
			lock.writeLock().unlock();
		}
		return true;
	}

	/**
	 * Number of tasks waiting in the wheel.
	 */
	public int size() {
		return taskCounter.get();
	}

	/**
	 * State of the task threads and the wheel, for the system resource page.
	 */
	public Map<String, Object> getThreadPoolInfo() {
		Map<String, Object> info = new HashMap<>(16);
		info.put("线程池核心线程数", taskExecutor.getCorePoolSize());
		info.put("线程池最大线程数", taskExecutor.getMaximumPoolSize());
		info.put("线程池正在等待任务数", taskExecutor.getQueue().size());
		info.put("线程池等待队列类型", taskExecutor.getQueue().getClass().getName());
		info.put("线程池中最大工作线程数", taskExecutor.getLargestPoolSize());
		info.put("线程池中完成任务总数", taskExecutor.getCompletedTaskCount());
		info.put("线程池中线程名称前缀", executorName);
		info.put("线程池是否关机", taskExecutor.isShutdown());
		info.put("线程池正在工作线程数", taskExecutor.getActiveCount());
		info.put("线程池中加入任务总数", taskExecutor.getTaskCount());
		info.put("时间轮中等待任务数", size());
		return info;
	}

	/**
	 * Drops the tasks that are over (run or cancelled) from an index of tasks, and the keys left
	 * without tasks.
	 */
	public static void deleteIsOverTimerTasks(Map<String, List<TimerTask>> allTimerTasks) {
		if (allTimerTasks == null) {
			return;
		}
		Iterator<Map.Entry<String, List<TimerTask>>> it = allTimerTasks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<TimerTask>> entry = it.next();
			List<TimerTask> timerTasks = entry.getValue();
			if (timerTasks != null) {
				timerTasks.removeIf(task -> task == null || task.isOver());
			}
			if (timerTasks == null || timerTasks.isEmpty()) {
				it.remove();
			}
		}
	}
}
