/*
 * Creates twelve executor pools once, during class initialization, and exposes each through a
 * static getter so callers share long-lived threads instead of building their own. Every pool is a
 * WfThreadPoolExecutor over a LinkedBlockingQueue built with no capacity argument, so that queue
 * holds up to Integer.MAX_VALUE tasks. Each pool is wrapped by TtlExecutors so
 * TransmittableThreadLocal values set in the submitting thread are visible inside the task. No
 * call order is required: the JVM finishes the static block before any getter can run, and nothing
 * in this class replaces or shuts down a pool afterwards.
 */
package com.zalmevel.workflow.pathdef.job;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.thread.WfThreadPoolExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members: the JVM runs class initialization once and under its own lock, so the
 * fields written there are visible to every thread without extra synchronization.
 */
public class WfpThreadPoolUtil {
    /**
     * Written to only when pool construction throws.
     */
    private static Logger logger = LoggerFactory.getLogger(WfpThreadPoolUtil.class);

    /**
     * Each pool field is set at most once, in the static block, and stays null if an earlier
     * construction threw.
     */
    private static ExecutorService createOperatorSyncThreadPool = null;

    private static ExecutorService calBranchStartNodeidThreadPool = null;

    private static ExecutorService newVersionHookThreadPool = null;

    private static ExecutorService upgradeTaskThreadPool = null;

    private static ExecutorService createWorkflowListThreadPool = null;

    private static ExecutorService upgradeExportAuthThreadPool = null;

    private static ExecutorService operatorLinkLogThreadPool = null;

    private static ExecutorService timerTaskRegisterThreadPool = null;
    
    private static ExecutorService bpmTaskThreadPool = null;
    
    private static ExecutorService repeatDataCleanThreadPool = null;
    
    private static ExecutorService calcAuRespConditionThreadPool = null;
    private static ExecutorService upgradeShortNameThreadPool = null;

    static {
        // A single try wraps all twelve constructions in order, so one exception ends the block at
        // that pool: it and every pool after it remain null, while the ones before it stay usable.
        try {
            // 同步创建操作人
            createOperatorSyncThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_create_operator_sync")));

            // 计算分支起始节点
            calBranchStartNodeidThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_cal_branch_start_nodeid")));

            // This and the following pools repeat the first pool's arguments with their own
            // thread-factory name, except bpmTaskThreadPool and calcAuRespConditionThreadPool,
            // which pass 20 as the first argument as well.
            newVersionHookThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_new_version_hook")));

            upgradeTaskThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_upgrade_task")));

            createWorkflowListThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("createWorkflowListThreadPool")));

            upgradeExportAuthThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_upgrade_export_auth")));
            
            operatorLinkLogThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("operatorLinkLogThreadPool")));
            
            timerTaskRegisterThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("timerTaskRegister")));
            
            bpmTaskThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(20, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("bpmTaskThreadPool")));
            
            repeatDataCleanThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("repeatDataCleanThreadPool")));
            
            calcAuRespConditionThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(20, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("calcAuRespConditionThreadPool")));
            
            upgradeShortNameThreadPool = TtlExecutors.getTtlExecutorService(
                new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory("wfp_upgrade_short_name")));

        } catch (Exception e) {
            // Catching here keeps the class loadable: an escaping exception would fail
            // initialization with ExceptionInInitializerError, and every later reference to the
            // class would then throw NoClassDefFoundError.
            logger.error("WfpThreadPoolUtil init Error", e);
        }
    }

    /**
     * Each getter returns the same shared instance on every call, or null if the static block
     * failed at or before that pool, so a caller that may run after a failed init has to handle
     * null.
     */
    public static ExecutorService getCreateOperatorSyncThreadPool() {
        return createOperatorSyncThreadPool;
    }

    public static ExecutorService getCalBranchStartNodeidThreadPool() {
        return calBranchStartNodeidThreadPool;
    }

    public static ExecutorService getNewVersionHookThreadPool() {
        return newVersionHookThreadPool;
    }

    public static ExecutorService getUpgradeTaskThreadPool() {
        return upgradeTaskThreadPool;
    }

    public static ExecutorService getCreateWorkflowListThreadPool() {
        return createWorkflowListThreadPool;
    }

    public static ExecutorService getUpgradeExportAuthThreadPool() {
        return upgradeExportAuthThreadPool;
    }

    public static ExecutorService getOperatorLinkLogThreadPool() {
        return operatorLinkLogThreadPool;
    }

    public static ExecutorService getTimerTaskRegisterThreadPool() {
        return timerTaskRegisterThreadPool;
    }

    public static ExecutorService getBpmTaskThreadPool() {
        return bpmTaskThreadPool;
    }

    public static ExecutorService getRepeatDataCleanThreadPool()
    {
        return repeatDataCleanThreadPool;
    }

    public static ExecutorService getCalcAuRespConditionThreadPool()
    {
        return calcAuRespConditionThreadPool;
    }

    /**
     * Get upgrade short name thread pool executor service.
     *
     * @return the upgrade short name thread pool executor service
     */
    public static ExecutorService getUpgradeShortNameThreadPool() {
        return upgradeShortNameThreadPool;
    }

}
