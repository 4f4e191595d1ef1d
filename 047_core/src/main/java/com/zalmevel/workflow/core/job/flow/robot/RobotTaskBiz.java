/*
 * Turns robot task records from the robot service into timer tasks on the shared
 * BaseRobotTaskThread, and replaces or cancels them when requests or nodes change. A lazily built
 * singleton owns a queue that a background loop drains every 5 seconds, so addRobotTaskThread
 * callers schedule work asynchronously. run starts the timer loops and does one full scan when no
 * other service node reports a scan in progress. Every load path ends in addInThread, which skips
 * an entity whose identical task is already indexed and otherwise cancels the old one and
 * schedules a RobotTimerTask.
 */
package com.zalmevel.workflow.core.job.flow.robot;

import com.google.gson.Gson;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RobotService;
import com.zalmevel.workflow.core.services.impl.RobotServiceImpl;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RobotTaskBiz {
    private static Logger log = LoggerFactory.getLogger(RobotTaskBiz.class);

    private static volatile RobotTaskBiz instance;

    private BaseRobotTaskThread baseRobotTaskThread;

    /**
     * Holds {requestId, nodeId, tenantKey} as strings, added by addRobotTaskThread and parsed back
     * by the consumer loop.
     */
    private Queue<String[]> queue;

    /**
     * Looked up from the Spring context once, when the singleton is constructed.
     */
    private WfcRobotUtil wfcRobotUtil = CustomizeSpringContextHolder.getBean(WfcRobotUtil.class.getName(), WfcRobotUtil.class);

    private RobotTaskBiz() {
        baseRobotTaskThread = BaseRobotTaskThread.getInstance();

        queue = new ConcurrentLinkedQueue<String[]>();

        // 添加并验证机器人任务线程队列
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // Drains the queue fully and then sleeps 5 s, so a queued item waits up to
                        // about 5 seconds.
                        while (queue.size() > 0) {
                            String[] arr = queue.poll();
                            // Entries whose length is not 3 are dropped without a log line.
                            if (arr.length == 3) {
                                long requestId = DataTransUtil.getLongValue(arr[0]);
                                long nodeId = DataTransUtil.getLongValue(arr[1]);
                                // Sets the sharding key before addRobotTask queries the service
                                // for this request.
                                RequestShardingTableUtil.addSharingKey(requestId);
                                String tenantKey = arr[2];
                                RobotTaskBiz.getInstance().addRobotTask(requestId, nodeId, tenantKey);
                            }
                        }

                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception e) {
                        log.error("robot～～处理机器人任务队列失败！", e);
                    }
                }

            }
        });
    }

    public BaseRobotTaskThread getBaseRobotTaskThread() {
        return baseRobotTaskThread;
    }

    public static RobotTaskBiz getInstance() {
        if (instance == null) {
            synchronized (RobotTaskBiz.class) {
                if (instance == null) {
                    instance = new RobotTaskBiz();
                }
            }
        }

        return instance;
    }

    public void run() {
        try {
            log.info("robot～～启动机器人任务！");
            baseRobotTaskThread.start();
            String key = "FLOW_ROBOT_SCAN_ALL_TASK_KEY";
            // The random id ties the start and end log entries of one scan together.
            long id = new Random().nextLong();

            // The scanning flag is set before the scan, so other nodes that check it log the skip
            // instead of scanning again.
            if (!WfcTaskUtil.taskIsScanning(key)) {
                WfcTaskUtil.setTaskIsScanning(key);
                WfcTaskUtil.writeLog(key + "全盘扫描开始", key, id);
                addAllRobotTask();
                WfcTaskUtil.writeLog(key + "全盘扫描结束", key, id);
            } else {
                WfcTaskUtil.writeLog(key + "已有服务节点正在扫描任务，此次不扫描", key, id);
            }
        } catch (Exception e) {
            log.error("err", e);
        } finally {
            // Clears the sharding key that addInThread or the queue loop set on this thread.
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    /**
     * Each entity is handled in its own try, so one failing entity does not stop the entities
     * after it from being scheduled.
     */
    public void addInThread(List<RobotTaskEntity> overtimeTaskList) {
        for (int j = 0; j < overtimeTaskList.size(); j++) {
            try {

                RobotTaskEntity robotTaskEntity = overtimeTaskList.get(j);
                long requestId = robotTaskEntity.getRequestId();
                RequestShardingTableUtil.addSharingKey(requestId);
                long nodeId = robotTaskEntity.getNodeId();
                String tenantKey = robotTaskEntity.getTenantKey();

                // Called for every entity before the duplicate check, with minMinute (10) and the
                // entity itself.
                this.wfcRobotUtil.addTime(requestId, nodeId, tenantKey, RobotTaskBiz.minMinute, robotTaskEntity);

                if (isNeedAddTask(robotTaskEntity)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // robotHandleMs is an absolute epoch time (it is logged as a date), and
                    // BaseRobotTaskThread.addTimerTask turns it into a relative delay.
                    RobotTimerTask handleTimerTask = new RobotTimerTask(robotTaskEntity.getRobotHandleMs());
                    handleTimerTask.setRobotTaskBiz(this);
                    handleTimerTask.setRobotTaskEntity(robotTaskEntity);
                    log.info("robot～～添加机器人到期处理任务：requestId" + requestId + "  nodeId:" + nodeId
                            + "  tenantKey:" + tenantKey + "   处理时间点：" + sdf.format(new Date(robotTaskEntity.getRobotHandleMs())));
                    addRobotTask(handleTimerTask, requestId, nodeId, tenantKey);
                }
            } catch (Exception e) {
                log.error("robot～～加入到期失败！", e);
            }
        }
    }

    public void addRobotTaskThread(long requestId, long nodeId, String tenantKey) {
        log.info("添加并验证机器人任务requestId:" + requestId + "  tenantKey:" + tenantKey);
        // Only enqueues, so the caller does not wait for the service query or for scheduling.
        queue.offer(new String[]{requestId + "", nodeId + "", tenantKey});
    }

    public void addRobotTask(TimerTask timerTask, long requestId, long nodeId, String tenantKey) {
        baseRobotTaskThread.addTimerTask(timerTask, requestId, nodeId, tenantKey);
    }

    /**
     * Cancels first, so isNeedAddTask usually finds no indexed task and schedules each loaded
     * entity again.
     */
    public void addRobotTask(long requestId, long nodeId, String tenantKey) {

        cancelRobotTask(requestId, nodeId, tenantKey);

        List<RobotTaskEntity> robotTaskByRequestid = getRobotService().getRobotTaskByRequestid(requestId, -1, nodeId, tenantKey);

        addInThread(robotTaskByRequestid);

    }

    /**
     * Clears every request's tasks on this node, then loads by workflowId with requestId -1 and
     * nodeId -1 passed to the service.
     */
    public void addRobotTaskByWorkflowId(long workflowId, long nodeId, String tenantKey) {
        cancelRobotTaskByNodeId(nodeId, tenantKey);
        List<RobotTaskEntity> robotTaskByRequestid = getRobotService().getRobotTaskByRequestid(-1, workflowId, -1, tenantKey);

        addInThread(robotTaskByRequestid);

    }

    public void cancelRobotTask(long requestId, long nodeId, String tenantKey) {

        // A nodeId of 0 cancels the tasks of every node of the request for this tenant.
        if (nodeId == 0) {
            baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, tenantKey);
        } else {
            baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, nodeId, tenantKey);
        }

    }

    public void cancelRobotTaskByNodeId(long nodeId, String tenantKey) {

        baseRobotTaskThread.cancelTimerTasksByNodeId(nodeId, tenantKey);

    }

    public void cancelTimerTasksByRequestId(long requestId, String tenantKey) {
        baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, tenantKey);
    }

    private RobotService getRobotService() {
        return (RobotService) ServiceUtil.getService(RobotServiceImpl.class);
    }

    /**
     * Does no cancel first, so entities that equal their indexed task are skipped and only new or
     * changed ones are rescheduled.
     */
    public void addAllRobotTask() {
        List<RobotTaskEntity> robotTaskByRequestid = getRobotService().getAllRobotTaskList();

        addInThread(robotTaskByRequestid);
    }

    public void resetAllRobotTask() {
        baseRobotTaskThread.cancelAllTimerTasks();
        //重新添加所有需要处理的定时器任务
        addAllRobotTask();
    }

    public void resetRobotTask(long requestId, long nodeId, String tenantKey) {

        // For example, requestId 0 and nodeId 5 clear node 5 for all requests, requestId 42 and
        // nodeId 5 clear only "42_5_tenant", and nodeId 0 cancels nothing here; addRobotTask then
        // cancels again and reloads.
        if (requestId <= 0 && nodeId != 0) {
            baseRobotTaskThread.cancelTimerTasksByNodeId(nodeId, tenantKey);
        }
        if (requestId > 0 && nodeId != 0) {
            baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, nodeId, tenantKey);
        }
        //重新添加需要处理的定时器任务
        addRobotTask(requestId, nodeId, tenantKey);
    }

    /**
     * Returns false only when the first task indexed under the entity's key is a RobotTimerTask
     * whose entity equals this one; otherwise it cancels that key and returns true.
     */
    private boolean isNeedAddTask(RobotTaskEntity robotTaskEntity) {
        long requestId = robotTaskEntity.getRequestId();
        long nodeId = robotTaskEntity.getNodeId();
        String tenantKey = robotTaskEntity.getTenantKey();
        List<TimerTask> timerTasks = baseRobotTaskThread.allRobotTask.get(requestId + "_" + nodeId + "_" + tenantKey);
        RobotTaskEntity overtimeEntity_temp = null;

        if (timerTasks != null && timerTasks.size() > 0) {

            // Only the first task under the key is compared, although the list may hold more.
            TimerTask timerTask = timerTasks.get(0);

            if (timerTask instanceof RobotTimerTask) {
                overtimeEntity_temp = ((RobotTimerTask) timerTask).getRobotTaskEntity();
            }
        }

        if (overtimeEntity_temp == null) {

            baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, nodeId, tenantKey);

            log.info("robot～～添加到期前先取消到期任务，防止重复==requestId：" + requestId);
            return true;
        } else {
            if (!robotTaskEntity.equals(overtimeEntity_temp)) {

                log.info("robot～～验证到期存在差异，故先取消任务==requestId：" + requestId);
                baseRobotTaskThread.cancelTimerTasksByRequestId(requestId, nodeId, tenantKey);
                return true;
            } else {
                log.info("robot～～线程中存在相同的到期任务，无需添加任务==requestId：" + requestId + ",overtimeEntity_temp:" + new Gson().toJson(robotTaskEntity));
                return false;
            }
        }

    }

    private static int minMinute = 10;

}
