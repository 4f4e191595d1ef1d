/*
 * Builds a fixed set of named executors once, when the class is first loaded, and hands out the
 * same shared instances through static getters. Each pool gets a DefaultThreadFactory carrying its
 * name. Each is then wrapped by TtlExecutors so that TransmittableThreadLocal values set in the
 * submitting thread are carried into the task, and recorded in a map under that same name. Callers
 * here only fetch a pool and submit work; nothing in this class creates pools later or shuts them
 * down. If any construction step throws, the pools after that point are never built and their
 * getters return null.
 */
package com.zalmevel.workflow.core.job.flow;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.thread.WfScheduledThreadPoolExecutor;
import com.zalmevel.workflow.common.thread.WfThreadPoolExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 流程相关 线程池 工具类
 */
public class WfcThreadPoolUtil {

    /**
     * Used only by the static initializer, to record a failure while building the pools.
     */
    private static Logger logger = LoggerFactory.getLogger(WfcThreadPoolUtil.class);

    //WFC 异步提交流程专用
    private static ExecutorService asyncFlowThreadPool = null;
    //WFC 监听执行专用
    private static ExecutorService exeListenerThreadPool = null;
    //WFC 消息发送专用
    private static ExecutorService msgSendThreadPool = null;
    //WFC 删除,恢复专用
    private static ExecutorService deleteAndRecoverWorkflowThreadPool = null;
    //WFC 获取表单数据异步记录日志
    private static ExecutorService wfcGetFormLogThreadPool = null;
    //WFC 通用
    private static ExecutorService wfcCommonThreadPool = null;
    //WFC 死循环检测
    private static ExecutorService wfcDeadCycleThreadPool = null;
    //WFC 批量写入
    private static ExecutorService wfcDataInsertThreadPool = null;
    //WFC 流程分析
    private static ExecutorService wfcFlowAnalysisThreadPool = null;
    //WFC 预计耗时
    private static ExecutorService wfcForecastThreadPool = null;
    //WFC 终止流程专用
    private static ExecutorService wfcStopFlowTaskThreadPool = null;
    /**
     * Assigned in the static block to a wrapped 30-thread pool with an unbounded queue, registered
     * as wfc_add_action.
     */
    private static ExecutorService addActionThreadPool = null;
    //获取流程反馈
    private static ExecutorService wfcFeedBackThreadPool = null;
    /**
     * Assigned a 15-thread pool registered as update_mark, the one map key without the wfc_
     * prefix.
     */
    private static ExecutorService updateMarkThreadPool = null;
    //全部线程池
    private static Map<String, ExecutorService> allThreadPool = null;
    /**
     * Set to a 300-thread pool kept apart from the listener and list-build pools of the same size,
     * so work in one cannot use up the threads of another.
     */
    private static ExecutorService flowPageThreadPool = null;
    private static ExecutorService listBuildThreadPool = null;
    private static ExecutorService batchReadThreadPool = null;
    private static ExecutorService detailLogThreadPool = null;
    /**
     * Holds a TTL-wrapped scheduled executor, but the field type is ExecutorService, so callers
     * must cast to ScheduledExecutorService to reach its scheduling methods.
     */
    private static ExecutorService payLogThreadPool = null;
    private static ExecutorService wfcToDocThreadPool = null;
    private static ExecutorService wfcBatchToDocThreadPool = null;

    static {
        // A single try covers every pool, so an exception part way through leaves the later fields
        // null while the pools built before it stay assigned and registered.
        try {
            // Filled only by this block, and handed out as the same object by getAllThreadPool;
            // keys repeat the names passed to each DefaultThreadFactory.
            allThreadPool = new HashMap<>(16);

            // Core and maximum sizes are both 50 and the queue has no bound, so with these
            // ThreadPoolExecutor-style arguments the pool stays at 50 threads and extra tasks wait
            // in the queue instead of being refused.
            ExecutorService asyncSubmitPool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_async_submit"));
            // The raw pool lives only in this local; callers get the TTL wrapper, so each task
            // submitted through it captures the submitter's TransmittableThreadLocal values and
            // sees them while it runs.
            asyncFlowThreadPool = TtlExecutors.getTtlExecutorService(asyncSubmitPool);
            // The map stores the wrapper, not the raw pool, so tasks submitted through the map
            // carry the same context as tasks submitted through the getter.
            allThreadPool.put("wfc_async_submit", asyncFlowThreadPool);

            // 300 fixed threads, the largest size here, shared only with the flow-page and
            // list-build pools; pending listener tasks queue without limit.
            ExecutorService exeListenerPool = new WfThreadPoolExecutor(
                    300,
                    300,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_exe_listener"));
            exeListenerThreadPool = TtlExecutors.getTtlExecutorService(exeListenerPool);
            allThreadPool.put("wfc_exe_listener", exeListenerThreadPool);

            ExecutorService sendMsgPool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_msg_send"));
            msgSendThreadPool = TtlExecutors.getTtlExecutorService(sendMsgPool);
            allThreadPool.put("wfc_msg_send", msgSendThreadPool);

            ExecutorService deleteAndRecoverPool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_delete_and_recover_workflow"));
            deleteAndRecoverWorkflowThreadPool = TtlExecutors.getTtlExecutorService(deleteAndRecoverPool);
            allThreadPool.put("wfc_delete_and_recover_workflow", deleteAndRecoverWorkflowThreadPool);

            ExecutorService getFormPool = new WfThreadPoolExecutor(
                    10,
                    10,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_get_form_log"));
            wfcGetFormLogThreadPool = TtlExecutors.getTtlExecutorService(getFormPool);
            allThreadPool.put("wfc_get_form_log", wfcGetFormLogThreadPool);

            ExecutorService commonPool = new WfThreadPoolExecutor(
                    10,
                    10,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_common"));
            wfcCommonThreadPool = TtlExecutors.getTtlExecutorService(commonPool);
            allThreadPool.put("wfc_common", wfcCommonThreadPool);

            ExecutorService deadCyclePool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_dead_cycle"));
            wfcDeadCycleThreadPool = TtlExecutors.getTtlExecutorService(deadCyclePool);
            allThreadPool.put("wfc_dead_cycle", wfcDeadCycleThreadPool);

            ExecutorService dataInsertPool = new WfThreadPoolExecutor(
                    10,
                    10,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_data_insert"));
            wfcDataInsertThreadPool = TtlExecutors.getTtlExecutorService(dataInsertPool);
            allThreadPool.put("wfc_data_insert", wfcDataInsertThreadPool);

            // Unlike most pools here, this queue holds at most 50 tasks: with all 30 threads busy
            // and 50 waiting, an 81st task in flight cannot be queued and goes to the executor's
            // rejection handling, so callers must be ready for a refused submission.
            ExecutorService flowAnalysisPool = new WfThreadPoolExecutor(
                    30,
                    30,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(50),
                    new DefaultThreadFactory("wfc_flow_analysis"));
            wfcFlowAnalysisThreadPool = TtlExecutors.getTtlExecutorService(flowAnalysisPool);
            allThreadPool.put("wfc_flow_analysis", wfcFlowAnalysisThreadPool);

            // Bounded the same way with a queue of 30: 30 running plus 30 waiting means a 61st
            // task in flight is handed to rejection handling.
            ExecutorService forecastPool = new WfThreadPoolExecutor(
                    30,
                    30,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(30),
                    new DefaultThreadFactory("wfc_forecast"));
            wfcForecastThreadPool = TtlExecutors.getTtlExecutorService(forecastPool);
            allThreadPool.put("wfc_forecast", wfcForecastThreadPool);

            // Fifty threads but a queue of only 30, so up to 80 feedback tasks can be in flight
            // before the next one is handed to rejection handling.
            ExecutorService fellPool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(30),
                    new DefaultThreadFactory("wfc_feedback"));
            wfcFeedBackThreadPool = TtlExecutors.getTtlExecutorService(fellPool);
            allThreadPool.put("wfc_feedback", wfcFeedBackThreadPool);

            // Ten threads; stop requests beyond that wait in an unbounded queue, so a backlog
            // delays later stops instead of dropping them.
            ExecutorService stopPool = new WfThreadPoolExecutor(
                    10,
                    10,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_stop_flow_task"));
            wfcStopFlowTaskThreadPool = TtlExecutors.getTtlExecutorService(stopPool);
            allThreadPool.put("wfc_stop_flow_task", wfcStopFlowTaskThreadPool);

            ExecutorService updatePool = new WfThreadPoolExecutor(
                    15,
                    15,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("update_mark"));
            updateMarkThreadPool = TtlExecutors.getTtlExecutorService(updatePool);
            allThreadPool.put("update_mark", updateMarkThreadPool);

            ExecutorService flowPagePool = new WfThreadPoolExecutor(
                    300,
                    300,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_flow_page"));
            flowPageThreadPool = TtlExecutors.getTtlExecutorService(flowPagePool);
            allThreadPool.put("wfc_flow_page", flowPageThreadPool);

            ExecutorService listPool = new WfThreadPoolExecutor(
                    300,
                    300,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_list_build"));
            listBuildThreadPool = TtlExecutors.getTtlExecutorService(listPool);
            allThreadPool.put("wfc_list_build", listBuildThreadPool);

            ExecutorService actionPool = new WfThreadPoolExecutor(
                    30,
                    30,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_add_action"));
            addActionThreadPool = TtlExecutors.getTtlExecutorService(actionPool);
            allThreadPool.put("wfc_add_action", addActionThreadPool);

            // Keep-alive is written as the int 0 here; it widens to the same long value as the 0L
            // used by the other pools.
            ExecutorService batchPool = new WfThreadPoolExecutor(
                    20,
                    20,
                    0,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_batch_read"));
            batchReadThreadPool = TtlExecutors.getTtlExecutorService(batchPool);
            allThreadPool.put("wfc_batch_read", batchReadThreadPool);

            ExecutorService detailPool = new WfThreadPoolExecutor(
                    50,
                    50,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_detail_log"));
            detailLogThreadPool = TtlExecutors.getTtlExecutorService(detailPool);
            allThreadPool.put("wfc_detail_log", detailLogThreadPool);

            // The only scheduled pool: it takes just a core size of 20 and a thread factory, with
            // no keep-alive or queue arguments.
            ScheduledExecutorService payLogPool = new WfScheduledThreadPoolExecutor(
                    20,
                    new DefaultThreadFactory("wfc_pay_log"));
            // Wrapped with the scheduled variant of TtlExecutors so delayed and periodic tasks
            // also receive the submitter's TTL context.
            payLogThreadPool = TtlExecutors.getTtlScheduledExecutorService(payLogPool);
            // Stored in the map as an ExecutorService like the others; a caller reading it from
            // the map also needs a cast to schedule work.
            allThreadPool.put("wfc_pay_log", payLogThreadPool);

            ExecutorService todocPool = new WfThreadPoolExecutor(
                    15,
                    15,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_to_doc"));
            wfcToDocThreadPool = TtlExecutors.getTtlExecutorService(todocPool);
            allThreadPool.put("wfc_to_doc", wfcToDocThreadPool);

            // Same 15-thread shape as wfc_to_doc but a separate instance, so batch to-doc work
            // cannot occupy the threads of the single to-doc pool.
            ExecutorService batchToDocPool = new WfThreadPoolExecutor(
                    15,
                    15,
                    0L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new DefaultThreadFactory("wfc_batch_to_doc"));
            wfcBatchToDocThreadPool = TtlExecutors.getTtlExecutorService(batchToDocPool);
            allThreadPool.put("wfc_batch_to_doc", wfcBatchToDocThreadPool);


        } catch (Exception e) {
            // Only logs: the class still finishes loading, and any pool not yet built stays null,
            // so the matching getters return null instead of failing here.
            logger.error("init wfc thread pool error ", e);
        }
    }

    /**
     * getDeleteAndRecoverWorkflowThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getDeleteAndRecoverWorkflowThreadPool() {
        // The same instance is returned on every call, so all callers share its 50 threads and its
        // queue.
        return deleteAndRecoverWorkflowThreadPool;
    }

    /**
     * getMsgSendThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getMsgSendThreadPool() {
        // Null if the static block failed before the message pool was built; callers get no other
        // signal of that failure.
        return msgSendThreadPool;
    }

    /**
     * getDeadCycleThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getDeadCycleThreadPool() {
        // Returns the wrapped 50-thread pool with an unbounded queue, shared by every caller.
        return wfcDeadCycleThreadPool;
    }

    /**
     * @Description: 获取流程异步提交线程池实例
     */
    public static ExecutorService getAsyncFlowThreadPool() {

        // Tasks submitted here run on one of 50 threads and see the submitter's
        // TransmittableThreadLocal values.
        return asyncFlowThreadPool;
    }

    /**
     * @Title: getExeListenerThreadPool
     * @Description: 获取执行监听线程池实例
     */
    public static ExecutorService getExeListenerThreadPool() {

        // Listener tasks share 300 threads and an unbounded queue, so submissions are not refused
        // for lack of capacity.
        return exeListenerThreadPool;
    }

    /**
     * @return 类型: ExecutorService
     * @Description: 记录获取表单数据时打印日志线程池
     */
    public static ExecutorService getWfcGetFormLogThreadPool() {
        // Only 10 threads, so a burst of log tasks waits in the unbounded queue rather than
        // growing the pool.
        return wfcGetFormLogThreadPool;
    }

    /**
     * getWfcCommonThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcCommonThreadPool() {
        // Ten threads shared by every caller of this getter.
        return wfcCommonThreadPool;
    }

    /**
     * getWfcDataInsertThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcDataInsertThreadPool() {
        // Ten threads with an unbounded queue; inserts submitted faster than they finish build up
        // in that queue.
        return wfcDataInsertThreadPool;
    }

    /**
     * getWfcFlowAnalysisThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcFlowAnalysisThreadPool() {
        // Callers should expect rejection once 30 analysis tasks are running and 50 are waiting.
        return wfcFlowAnalysisThreadPool;
    }

    /**
     * getWfcForecastThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcForecastThreadPool() {
        // Capacity is 30 running plus 30 queued before rejection handling applies.
        return wfcForecastThreadPool;
    }

    /**
     * getWfcFeedBackThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcFeedBackThreadPool() {
        // Capacity is 50 running plus 30 queued before rejection handling applies.
        return wfcFeedBackThreadPool;
    }

    /**
     * getWfcStopFlowTaskThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getWfcStopFlowTaskThreadPool() {
        // Returns the 10-thread stop pool; its queue has no bound.
        return wfcStopFlowTaskThreadPool;
    }

    /**
     * getUpdateMarkThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getUpdateMarkThreadPool() {
        // Fifteen threads registered under the key update_mark.
        return updateMarkThreadPool;
    }

    /**
     * getFlowPageThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getFlowPageThreadPool() {
        // One of the three 300-thread pools, each a separate instance.
        return flowPageThreadPool;
    }

    /**
     * getListBuildThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getListBuildThreadPool() {
        // Another 300-thread pool, separate from the page and listener pools.
        return listBuildThreadPool;
    }

    /**
     * getBatchReadThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getBatchReadThreadPool() {
        // Twenty threads; the only pool built with an int keep-alive, which has no effect on its
        // behaviour.
        return batchReadThreadPool;
    }

    /**
     * getAddActionThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getAddActionThreadPool() {
        // Thirty threads with an unbounded queue, so submissions wait instead of being refused.
        return addActionThreadPool;
    }

    /**
     * 获取payLog线程池
     */
    public static ExecutorService getPayLogThreadPool() {
        // The value is a ScheduledExecutorService behind this return type; cast it to call
        // schedule or scheduleAtFixedRate.
        return payLogThreadPool;
    }

    /**
     * getDetailLogThreadPool
     *
     * @return java.util.concurrent.ExecutorService
     */
    public static ExecutorService getDetailLogThreadPool() {
        // Fifty threads with an unbounded queue for detail-log tasks.
        return detailLogThreadPool;
    }

    /**
     * getAllThreadPool
     *
     * @return java.util.Map
     */
    public static Map<String, ExecutorService> getAllThreadPool() {
        // Returns the map object itself, not a copy, so a put or remove by one caller changes what
        // every later caller sees; its values are the same wrappers the getters return.
        return allThreadPool;
    }

    public static ExecutorService getWfcToDocThreadPool() {
        // Fifteen threads, separate from the batch to-doc pool.
        return wfcToDocThreadPool;
    }

    public static ExecutorService getWfcBatchToDocThreadPool() {
        // Fifteen threads, separate from wfc_to_doc, so batch work queues here without delaying
        // single to-doc tasks.
        return wfcBatchToDocThreadPool;
    }
}
