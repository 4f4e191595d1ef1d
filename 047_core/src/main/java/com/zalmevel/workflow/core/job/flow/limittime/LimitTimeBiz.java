/*
 * Coordinates time-limit tasks for workflow requests on top of the BaseLimitTimeThread singleton.
 * Callers queue a recalculation for one request or for a whole workflow, and a background loop
 * started by the constructor drains the queue every five seconds, drops duplicates, loads the
 * current definitions through RequestLimitTimeService and registers reminder and handling timer
 * tasks. Before registering, isNeedAddTask compares the new definition with the one already held
 * for the same key and then replaces it or skips it. run starts the timer loops and performs one
 * full scan, guarded by a scanning flag.
 */
package com.zalmevel.workflow.core.job.flow.limittime;

import com.zalmevel.common.util.cache.E10CacheThreadLocal;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.services.impl.limittime.RequestLimitTimeServiceImpl;
import com.zalmevel.workflow.core.services.limittime.RequestLimitTimeService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class LimitTimeBiz {

    private static Logger log = LoggerFactory.getLogger(LimitTimeBiz.class);

    /**
     * Field initialisers run before this body, so queue and baseLimitTimeThread are set when the
     * loop starts. Each pass drains the queue: 3-element arrays are [requestId, workflowId,
     * tenantKey] from addOvertimeTaskThread and 2-element ones are [workflowId, tenantKey] from
     * resetTaskByWorkflowIdInThread. For example {5,9,t}, {5,9,t}, {9,t} in one pass yields one
     * request recalculation and one workflow recalculation.
     */
    private LimitTimeBiz() {
        //消费非阻塞队列，实现频繁修改流程后，避免销毁和创建限时任务的压力过大
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Set<Long> requestIds = new HashSet<Long>();
                        Set<Long> workflowIds = new HashSet<Long>();

                        ArrayList<String[]> calByRequestIdList = new ArrayList<String[]>();
                        ArrayList<String[]> calByWorkflowIdList = new ArrayList<String[]>();

                        while (queue.size() > 0) {
                            String[] arr = queue.poll();
                            // Arrays of any other length are dropped without a log line.
                            if (arr.length == 3) {
                                // Deduplication uses requestId alone, so two entries with the same
                                // requestId but a different workflowId or tenantKey in one pass
                                // keep only the first one polled.
                                long requestId = DataTransUtil.getLongValue(arr[0]);
                                //相同的只保留先取出的，舍弃后面重复的
                                if (requestIds.contains(requestId))
                                    continue;
                                calByRequestIdList.add(arr);
                                requestIds.add(requestId);
                            } else if (arr.length == 2) {
                                long workflowId = DataTransUtil.getLongValue(arr[0]);
                                if (workflowIds.contains(workflowId))
                                    continue;
                                calByWorkflowIdList.add(arr);
                                workflowIds.add(workflowId);
                            }
                        }
                        // Requests are recalculated before workflows, each in its own try, so one
                        // failure is logged and the remaining items still run.
                        for (String[] arr : calByRequestIdList) {
                            try {
                                long requestId = DataTransUtil.getLongValue(arr[0]);
                                long workflowId = DataTransUtil.getLongValue(arr[1]);
                                String tenantKey = arr[2];
                                addOvertimeTask(requestId, workflowId, tenantKey);
                            } catch (Exception e) {
                                log.error("LimitTimeBiz-queue-err", e);
                            }
                            // Clears the per-thread value of E10CacheThreadLocal after each item,
                            // so nothing set while handling one item is still on this long-lived
                            // thread for the next.
                            E10CacheThreadLocal.cacheThread.remove();
                        }

                        for (String[] arr : calByWorkflowIdList) {
                            try {
                                long workflowId = DataTransUtil.getLongValue(arr[0]);
                                String tenantKey = arr[1];
                                addOvertimeTaskByWorkflowId(workflowId, tenantKey);
                            } catch (Exception e) {
                                log.error("LimitTimeBiz-queue-err", e);
                            }
                            E10CacheThreadLocal.cacheThread.remove();
                        }

                        // Waits five seconds between passes, so repeated changes within that
                        // window collapse into one recalculation per request or workflow.
                        Thread.sleep(5 * 1000);
                    } catch (Exception e) {
                        log.error("LimitTimeBiz-queue-err", e);
                    }
                }
            }
        });
    }

    private static volatile LimitTimeBiz instance;

    /**
     * Shares the process-wide timer singleton, created with its default settings.
     */
    private BaseLimitTimeThread baseLimitTimeThread = BaseLimitTimeThread.getInstance();

    private Queue<String[]> queue = new ConcurrentLinkedQueue<String[]>();

    public BaseLimitTimeThread getBaseLimitTimeThread() {
        return baseLimitTimeThread;
    }

    /**
     * Double-checked creation of the volatile singleton, so the constructor and its queue loop run
     * once.
     */
    public static LimitTimeBiz getInstance() {
        if (instance == null) {
            synchronized (OvertimeBiz.class) {
                if (instance == null) {
                    instance = new LimitTimeBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 全盘扫描限时
     */
    public void run() {
        try {
            log.info("启动限时任务！");
            // Starts the clock and purge loops before the scan, so tasks added by the scan are
            // advanced as soon as they are added.
            baseLimitTimeThread.start();

            //添加全盘扫描限时任务
            String key = "FLOW_LIMITTIME_SCAN_ALL_TASK_KEY";
            // The random id only ties together the log lines of this one run.
            long id = new Random().nextLong();
            //判断是否有节点在扫描，有则不进行扫描，防止同一时间多节点扫描
            if (!WfcTaskUtil.taskIsScanning(key)) {
                try {
                    // setTaskIsScanOver sits in finally so the flag is cleared even when the scan
                    // throws.
                    WfcTaskUtil.setTaskIsScanning(key);
                    WfcTaskUtil.writeLog(key + "全盘扫描开始", key, id);
                    addAllOvertimeTask();
                    WfcTaskUtil.writeLog(key + "全盘扫描结束", key, id);
                } finally {
                    WfcTaskUtil.setTaskIsScanOver(key);
                }
            } else
                WfcTaskUtil.writeLog(key + "已有服务节点正在扫描任务，此次不扫描", key, id);
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * Registers the timer tasks for each loaded definition; a failure on one entity is logged and
     * the next is still processed. Null or empty input does nothing.
     */
    public void addInThread(List<LimitTimeTaskEntity> limitTimeTaskEntities) {
        try {
            if (CollectionUtils.isEmpty(limitTimeTaskEntities))
                return;
            for (int j = 0; j < limitTimeTaskEntities.size(); j++) {
                LimitTimeTaskEntity limitTimeTask = limitTimeTaskEntities.get(j);
                try {
                long requestId = limitTimeTask.getRequestId();
                long workflowId = limitTimeTask.getWorkflowId();
                String tenantKey = limitTimeTask.getTenantKey();

                //校验如果没有变化则不需要添加
                if (!isNeedAddTask(limitTimeTask, requestId, workflowId, tenantKey))
                    continue;

                List<LimitTimeHandleTaskEntity> handleTaskEntityList = limitTimeTask.getHandleTaskEntities();
                List<LimitTimeRemindTaskEntity> remindTaskEntityList = limitTimeTask.getRemindTaskEntities();

                // SimpleDateFormat is not thread-safe, so a new one is created for each entity and
                // used only for log output.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < remindTaskEntityList.size(); i++) {
                    LimitTimeRemindTaskEntity remindTaskEntity = remindTaskEntityList.get(i);
                    // Reminder and handling times are absolute epoch ms that addTimerTask turns
                    // into delays. Reminders are added first, so for a request with any reminder
                    // the first recorded task is a reminder, which is what isNeedAddTask reads
                    // back.
                    LimitTimeRemindTimerTask remindTimerTask = new LimitTimeRemindTimerTask(remindTaskEntity.getOvertimeRmindMs());

                    remindTimerTask.setLimitTimeTask(limitTimeTask);
                    remindTimerTask.setRemindTask(remindTaskEntity);
                    remindTimerTask.setLimitTimeBiz(this);

                    log.info("添加限时提醒任务：" + "requestId" + requestId + "  workflowId:" + workflowId + "  tenantKey:" + tenantKey
                            + "   提醒时间点：" + sdf.format(remindTaskEntity.getOvertimeRmindMs()));
                    addOvertimeTask(remindTimerTask, requestId, workflowId, tenantKey);
                }
                for (int i = 0; i < handleTaskEntityList.size(); i++) {
                    LimitTimeHandleTaskEntity handleTaskEntity = handleTaskEntityList.get(i);
                    LimitTimeHandleTimerTask handleTimerTask = new LimitTimeHandleTimerTask(handleTaskEntity.getOvertimeHandleMs());

                    handleTimerTask.setLimitTimeTask(limitTimeTask);
                    handleTimerTask.setHandleTaskEntity(handleTaskEntity);
                    handleTimerTask.setLimitTimeBiz(this);

                    log.info("添加限时处理任务：" + "requestId" + requestId + "  workflowId:" + workflowId + "  tenantKey:" + tenantKey
                            + "   处理时间点：" + sdf.format(new Date(handleTaskEntity.getOvertimeHandleMs())));
                    addOvertimeTask(handleTimerTask, requestId, workflowId, tenantKey);
                }
                } catch (Exception e) {
                    log.error("加入限时失败！", e);
                }
            }
        } catch (Exception e) {
            // An exception outside a single entity's handling is logged at info level.
            log.info("加入限时失败！", e);
        }
    }

    /**
     * Recalculates one request: sets requestId as the thread's sharding key for the service
     * lookups, loads that request's definitions and registers them; the key is removed in finally,
     * even on failure.
     */
    protected void addOvertimeTask(long requestId, long workflowId, String tenantKey) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);

            RequestLimitTimeService service = getService();
            List<LimitTimeTaskEntity> taskEntities = service.getTaskByRequestId(requestId, workflowId, tenantKey);
            addInThread(taskEntities);

        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Recalculates a whole workflow by delegating to the service, which loads and adds the tasks
     * itself; removeSharingKey is called in finally, as in the request path.
     */
    protected void addOvertimeTaskByWorkflowId(long workflowId, String tenantKey) {
        try {
            RequestLimitTimeService service = getService();
            service.addTaskByWorkflowId(workflowId, tenantKey);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Only queues the work; the constructor's loop performs it on a later pass, within about five
     * seconds.
     */
    public void addOvertimeTaskThread(long requestId, long workflowId, String tenantKey) {
        log.info("添加并验证限时任务requestid:" + requestId + "  workflowId:" + workflowId + "  tenantKey:" + tenantKey);
        queue.offer(new String[]{requestId + "", workflowId + "", tenantKey});
    }

    /**
     * Cancels the workflow's tasks at once on the calling thread and queues the re-adding for the
     * loop; it is synchronized on this instance together with resetTaskByRequestIdInThread and
     * always returns true.
     */
    public synchronized boolean resetTaskByWorkflowIdInThread(long workflowId, String tenantKey) {
        cancelOvertimeTaskByWorkflowId(workflowId, tenantKey);

        log.info("重算节点限时任务workflowId:" + workflowId + "  tenantKey:" + tenantKey);
        queue.offer(new String[]{workflowId + "", tenantKey});
        return true;
    }

    public void cancelOvertimeTaskByWorkflowId(long workflowId, String tenantKey) {
        baseLimitTimeThread.cancelOvertimeTaskByWorkflowId(workflowId, tenantKey);
    }

    public void addOvertimeTask(TimerTask timerTask, long requestId, long workflowId, String tenantKey) {
        baseLimitTimeThread.addTimerTask(timerTask, requestId, workflowId, tenantKey);
    }

    /**
     * Same pattern for one request: the exact key is cancelled at once and the re-adding is
     * deferred through the queue.
     */
    public synchronized boolean resetTaskByRequestIdInThread(long requestId, long workflowId, String tenantKey) {
        cancelOvertimeTask(requestId, workflowId, tenantKey);
        addOvertimeTaskThread(requestId, workflowId, tenantKey);
        return true;
    }

    public void cancelOvertimeTask(long requestId, long workflowId, String tenantKey) {
        baseLimitTimeThread.cancelTimerTasksByRequestId(requestId, workflowId, tenantKey);
    }


    /**
     * 限时全量扫描，添加所有的限时任务
     */
    protected void addAllOvertimeTask() {
        RequestLimitTimeService service = getService();
        service.addAllTask();
    }

    /**
     * 取消所有限时任务后全盘扫描重新添加
     */
    public void resetAllOvertimeTask() {
        // Runs on the caller's thread and, unlike run, without checking or setting the scanning
        // flag.
        baseLimitTimeThread.cancelAllTimerTasks();
        addAllOvertimeTask();
    }


    /**
     * 是否需要添加限时任务
     *
     * @param limitTimeTask 最新的限时任务
     * @param requestId     所在的请求
     * @param workflowId    所在的流程
     * @param tenantKey     所在的租户
     * @return 是否需要添加
     */
    private boolean isNeedAddTask(LimitTimeTaskEntity limitTimeTask, long requestId, long workflowId, String tenantKey) {
        // Reads only the first recorded task for the key and takes the definition it was built
        // from; a first task of any other type leaves the comparison value null.
        List<TimerTask> timerTasks = baseLimitTimeThread.allOvertimeTask.get(requestId + "_" + workflowId + "_" + tenantKey);
        LimitTimeTaskEntity limitTimeTask_temp = null;
        if (timerTasks != null && timerTasks.size() > 0) {
            TimerTask timerTask = timerTasks.get(0);
            if (timerTask instanceof LimitTimeRemindTimerTask)
                limitTimeTask_temp = ((LimitTimeRemindTimerTask) timerTask).getLimitTimeTask();
            if (timerTask instanceof LimitTimeHandleTimerTask)
                limitTimeTask_temp = ((LimitTimeHandleTimerTask) timerTask).getLimitTimeTask();
        }

        // Three outcomes: nothing comparable is held, so the key is cancelled anyway to clear
        // leftovers and the task is added; a different definition by LimitTimeTaskEntity.equals,
        // so it is cancelled and added; an equal one, so it is skipped.
        boolean isAddTask = true;
        //没有限时任务
        if (limitTimeTask_temp == null) {
            //添加前先取消，防止重复
            baseLimitTimeThread.cancelTimerTasksByRequestId(requestId, workflowId, limitTimeTask.getTenantKey());
            log.info("添加限时前先取消限时，防止重复==requestId：" + requestId + "   workflowId:" + workflowId);
        }
        //验证限时存在差异，先取消再添加
        else if (!limitTimeTask.equals(limitTimeTask_temp)) {
            log.info("验证限时存在差异，故先取消限时，再添加限时：取消限时==requestId：" + requestId + "   workflowId:" + workflowId);
            // Uses the request-wide overload, so the tasks of this request under every workflow of
            // the tenant are cancelled, not only those under this key.
            baseLimitTimeThread.cancelTimerTasksByRequestId(requestId, limitTimeTask.getTenantKey());
        }
        //存在相同的限时任务，不进行添加
        else {
            isAddTask = false;
            log.info("线程中存在相同的限时任务，无需添加限时==requestId：" + requestId + "   workflowId:" + workflowId);
        }
        return isAddTask;
    }

    /**
     * Looks the service up through ServiceUtil on each call instead of holding a reference.
     */
    private RequestLimitTimeService getService() {
        return (RequestLimitTimeService) ServiceUtil.getService(RequestLimitTimeServiceImpl.class);
    }
}
