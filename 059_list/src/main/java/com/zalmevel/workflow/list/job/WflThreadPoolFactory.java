/*
 * Lazily builds fixed-size executors wrapped by TtlExecutors, so tasks they run see the submitting
 * thread's TransmittableThreadLocal values. Each getter first checks its field, then creates the
 * pool under the class-wide lock and checks again inside it, so only the first caller builds the
 * pool. All three pools share that one lock. Core and maximum sizes are equal and the
 * LinkedBlockingQueue is unbounded, so extra tasks wait in the queue instead of adding threads or
 * being rejected.
 */
package com.zalmevel.workflow.list.job;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflThreadPoolFactory {

	private static Logger logger = LoggerFactory.getLogger(WflThreadPoolFactory.class);

	@Autowired
	private WflCommonConfig wflCommonConfig;

	/**
	 * Set only by initFixdThreadPool and read by getDataRuleStatisThreadPool; once set, it is
	 * never replaced.
	 */
	private ExecutorService dataRuleStatisThreadPool = null;
	
	/**
	 * Backs getSdkDataRecThreadPool with 15 threads.
	 */
	private ExecutorService sdkDataRecThreadPool = null;
	
	/**
	 * Holds one 10-thread pool that both reqname getters return.
	 */
	private ExecutorService sdkDataRecThreadPool4ReqName = null;

	/**
	 * Creates the pool at most once under the class lock and always stores it in
	 * dataRuleStatisThreadPool. When that field is already set, the pool stored there is
	 * returned.
	 */
	private ExecutorService initFixdThreadPool(int threadSize, String threadName) {
		// The lock is the class object, not this instance, so the getters serialise against each
		// other while any pool is being created.
		synchronized (WflThreadPoolFactory.class) {
			if (dataRuleStatisThreadPool == null) {
				// The assignment and the return happen in one expression, so the caller that
				// creates the pool gets the same object later callers read from the field.
				return dataRuleStatisThreadPool = 
						TtlExecutors.getTtlExecutorService(
						new ThreadPoolExecutor(threadSize, threadSize, 0L, TimeUnit.SECONDS,
								new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(threadName)));
			}
			return dataRuleStatisThreadPool;
		}
	}

	/**
	 * The size is read from configuration only on first creation, with 10 given to parseInt as the
	 * default; later config changes do not resize an existing pool.
	 */
	public ExecutorService getDataRuleStatisThreadPool() {
		if (dataRuleStatisThreadPool == null) {
			return initFixdThreadPool(
					WflCommonUtil.parseInt(wflCommonConfig.getDataRuleThreadPoolSize(), 10), "wfl_datarule_statis_sync");
		}
		return dataRuleStatisThreadPool;
	}

	public ExecutorService getSdkDataRecThreadPool() {
		if (sdkDataRecThreadPool == null) {
			// The inner null check stops a second thread that waited on the lock from building
			// another pool after the first has set the field.
			synchronized (WflThreadPoolFactory.class) {
				if (sdkDataRecThreadPool == null) {
					sdkDataRecThreadPool = 
							TtlExecutors.getTtlExecutorService(
							new ThreadPoolExecutor(15, 15, 0L, 
							TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), 
							new DefaultThreadFactory("wfl_sdk_rec")));
				}
			}
		}
		return sdkDataRecThreadPool;
	}
	
	public ExecutorService getSdkDataRecThreadPool4ReqName() {
		if (sdkDataRecThreadPool4ReqName == null) {
			synchronized (WflThreadPoolFactory.class) {
				if (sdkDataRecThreadPool4ReqName == null) {
					sdkDataRecThreadPool4ReqName = 
							TtlExecutors.getTtlExecutorService(
							new ThreadPoolExecutor(10, 10, 0L, 
							TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), 
							new DefaultThreadFactory("wfl_sdk_rec_reqname")));
				}
			}
		}
		return sdkDataRecThreadPool4ReqName;
	}
	
	/**
	 * 与 getSdkDataRecThreadPool4ReqName 共用同一个线程池字段，先初始化者决定线程名
	 */
	public ExecutorService getEsReqNameRefreshThreadPool4ReqName() {
		if (sdkDataRecThreadPool4ReqName == null) {
			synchronized (WflThreadPoolFactory.class) {
				if (sdkDataRecThreadPool4ReqName == null) {
					sdkDataRecThreadPool4ReqName = 
							TtlExecutors.getTtlExecutorService(
							new ThreadPoolExecutor(10, 10, 0L, 
							TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), 
							new DefaultThreadFactory("wfl_es_ref_reqname")));
				}
			}
		}
		return sdkDataRecThreadPool4ReqName;
	}
	
}
