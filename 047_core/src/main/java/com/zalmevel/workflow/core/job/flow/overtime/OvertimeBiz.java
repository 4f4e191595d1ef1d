/*
 * Keeps timeout timers for workflow request nodes. It registers remind and handle timer tasks on
 * the shared BaseOvertimeThread, cancels them by request, by node or all at once, and scans every
 * overtime node at startup. Requests to recompute one request or one node are queued as string
 * arrays. A background loop started in the constructor drains that queue every five seconds and
 * passes each item to the overtime service lookups. addInThread takes the built OvertimeTaskEntity
 * list, skips entities whose registered timers already match, registers new timers and hands plan
 * finish time updates to a worker pool.
 */
package com.zalmevel.workflow.core.job.flow.overtime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OverTimeApplicationSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.WorkflowOvertimeService;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点超时任务
 *
 */
public class OvertimeBiz {
    private static Logger log = LoggerFactory.getLogger(OvertimeBiz.class);
    protected static String overtimeKey = "";
    /**
     * Volatile so that a thread seeing a non-null instance in getInstance also sees its fully
     * built fields.
     */
    private static volatile OvertimeBiz instance;
    /**
     * The shared timer holder; every add and cancel here delegates to it, and isNeedAddTask reads
     * its allOvertimeTask map directly.
     */
    private BaseOvertimeThread baseOvertimeThread ;

    public BaseOvertimeThread getBaseOvertimeThread() {
        return baseOvertimeThread;
    }

    /** 是否负责处理超时的主节点 */
    private boolean isMainIp = false;
    /**
     * Copied once from the overtime setting in the constructor, where 1 means open; run and
     * addOvertimeTaskThread return at once when it is false, and this instance does not see a
     * later change of the setting.
     */
    private boolean isOpen = false;
    /** 是否采用了sample模式 */
    private boolean isSampleMode = false;
    private static ArrayList<String> hostIps;
    private OverTimeApplicationSetEntity wfpOverTimeSetEntity;
    /**
     * Reads the main-node flag, the sample-mode flag and the overtime setting once, then starts an
     * endless loop on the dead-cycle pool that drains queue; queue is assigned before the submit,
     * so the loop never sees it unset.
     */
    private OvertimeBiz(){
        isMainIp = isMainIp();
        isSampleMode = isSampleMode();
        this.wfpOverTimeSetEntity = WorkflowOvertimeUtil.getWorkflowOvertimeSet();
        this.isOpen = wfpOverTimeSetEntity.getIsOpen() == 1;
        log.info("========isSampleMode=========:" + isSampleMode);
        log.info("========isMainIp=============:" + isMainIp);
        baseOvertimeThread = BaseOvertimeThread.getInstance();

        queue = new ConcurrentLinkedQueue<String[]>();
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Arrays of length 4 come from addOvertimeTaskThread as requestId,
                        // workflowId, nodeId, tenantKey and recompute one request; arrays of
                        // length 3 come from resetTaskByNodeidInThread as workflowId, nodeId,
                        // tenantKey and recompute a whole node; other lengths are dropped.
                        while (queue.size() > 0) {
                            String[] arr = queue.poll();
                            if (arr.length == 4) {
                                long requestId = DataTransUtil.getLongValue(arr[0]);
                                long workflowId = DataTransUtil.getLongValue(arr[1]);
                                long nodeId = DataTransUtil.getLongValue(arr[2]);
                                String tenantKey = arr[3];
                                OvertimeBiz.getInstance().addOvertimeTask(requestId, workflowId, nodeId, tenantKey);
                            }
                            if (arr.length == 3){
                                long workflowId = DataTransUtil.getLongValue(arr[0]);
                                long nodeId = DataTransUtil.getLongValue(arr[1]);
                                String tenantKey = arr[2];
                                OvertimeBiz.getInstance().addOvertimeTask(workflowId, nodeId, tenantKey);
                            }
                        }
                        // Sleeps only once the queue is empty, so items offered during a drain are
                        // handled in the same pass and a new item waits at most about five
                        // seconds.
                        Thread.sleep(5000);
                    }catch (Exception e){
                        log.error("err",e);
                    }

                }
            }
        });
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * stops two racing threads from each building an instance and each starting a drain loop.
     */
    public static OvertimeBiz getInstance() {
        if (instance == null) {
            synchronized (OvertimeBiz.class) {
                if (instance == null) {
                    instance = new OvertimeBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 服务启动超时处理
     * 遍历所有超时节点，并且注册超时
     */
    public void run(){
        if(!isOpen){
            return;
        };
        try {
            checkEndUpgrade(2000);
            initOvertimeKey();
            log.info("启动超时任务！");
            baseOvertimeThread.start();
            log.info("========isSampleMode=========:" + isSampleMode);
            log.info("========isMainIp=============:" + isMainIp);
            if(!isSampleMode){
                log.info("超时启动订阅");
            }
            // 注册所有需要超时提醒和超时处理的流程节点
            String key = "FLOW_OVERTIME_SCAN_ALL_TASK_KEY";
            // A random id tags the begin and end log lines of this scan so that they can be
            // matched.
            long id = new Random().nextLong();
            //全盘扫描任务只能有一个线程跑
            if (!WfcTaskUtil.taskIsScanning(key)) {
                WorkflowOvertimeServiceImpl overtimeService = ServiceUtil.getService(WorkflowOvertimeServiceImpl.class);
                overtimeService.syncAllUsedOvertimeNode(false, false);

                try {
                    WfcTaskUtil.setTaskIsScanning(key);
                    WfcTaskUtil.writeLog(key + "全盘扫描开始", key, id);
                    addAllOvertimeTask();
                    WfcTaskUtil.writeLog(key + "全盘扫描结束", key, id);
                }finally {
                    WfcTaskUtil.setTaskIsScanOver(key);
                }
            } else {
                WfcTaskUtil.writeLog(key + "已有服务节点正在扫描任务，此次不扫描", key, id);
            }
        } catch (Exception e) {
          // A startup failure is only logged; by then the timer thread may already be running.
          log.error("err",e);
        }
    }

    /**
     * For each entity, registered timers are compared with the new entity; if they differ or none
     * exist, the old timers are cancelled and one remind timer per remind entry and one handle
     * timer per handle entry are added. Handle operator ids get plan finish times, sent to a
     * worker pool once per entity. A failure on one entity is logged and the next entity is still
     * processed.
     */
    public void addInThread(List<OvertimeTaskEntity> overtimeTaskList){
        try{
            //已更新过计划完成时间的操作者id
            Set<Long> hadIdSet = new HashSet<Long>();
            for (int j = 0; j < overtimeTaskList.size(); j++) {
                // Created anew for each entity, because the runnable below captures it and runs
                // later on another thread.
                List<OperateEntity> updatePlanFinishDateTimeParams = new ArrayList<OperateEntity>();
                OvertimeTaskEntity overtimeTaskEntity = overtimeTaskList.get(j);
                try {
                long requestId = overtimeTaskEntity.getRequestId();
                long nooeid = overtimeTaskEntity.getNodeId();
                String tenantKey = overtimeTaskEntity.getTenantKey();
                // 判断是否需要加超时,无需添加的话，直接放到下一个循环
                if (!isNeedAddTask(overtimeTaskEntity, requestId, nooeid,tenantKey)) {
                    // Skipping here also skips the plan finish time updates for this entity.
                    continue;
                }
                List<HandleTaskEntity> handleTaskEntityList = overtimeTaskEntity.getHandleTaskEntities();
                List<RemindTaskEntity> remindTaskEntityList = overtimeTaskEntity.getRemindTaskEntities();
                // Created per entity because SimpleDateFormat is not thread-safe and must not be
                // shared.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < remindTaskEntityList.size(); i++) {
                    // 一个节点可能设置了多个提醒
                    RemindTaskEntity remindTaskEntity = remindTaskEntityList.get(i);
                    // 构建超时提醒计时任务
                    RemindTimerTask  remindTimerTask = new RemindTimerTask(remindTaskEntity.getOvertimeRmindMs());
                    remindTimerTask.setOvertimeTaskEntity(overtimeTaskEntity);
                    remindTimerTask.setRemindTaskEntity(remindTaskEntity);
                    remindTimerTask.setOvertimeBiz(this);
                    // format receives the remind millisecond value as a Number, which DateFormat
                    // accepts as epoch milliseconds.
                    log.info("添加超时提醒任务：requestId"+requestId+"  nodeId:"+nooeid+"  tenantKey:"+tenantKey+"   提醒时间点："+sdf.format(remindTaskEntity.getOvertimeRmindMs()));
                    addOvertimeTask(remindTimerTask, requestId, nooeid, tenantKey);
                }

                // 处理超时和更新计划完成时间
                Map<Long, Long> overtimeMap = overtimeTaskEntity.getOvertimeMap();
                for (int i = 0; i < handleTaskEntityList.size(); i++) {
                    HandleTaskEntity handleTaskEntity = handleTaskEntityList.get(i);
                    // 更新计划完成时间为当前超时时间
                    List<Long> handleIdList = handleTaskEntity.getHandle_id();
                    for (long id : handleIdList) {
                        if (hadIdSet.contains(id)) {
                            continue;
                        }
                        hadIdSet.add(id);
                        OperateEntity operateEntity = new OperateEntity();
                        operateEntity.setId(id);
                        operateEntity.setRequestId(requestId);
                        operateEntity.setTenantKey(tenantKey);
                        operateEntity.setPlanFinishDateTime(DateTimeUtil.parse(overtimeMap.get(id)));
                        log.info("超时跟新计划完成时间：requestId"+requestId+"  id:"+id+"  tenantKey:"+tenantKey+"  PlanFinishDateTime:"+operateEntity.getPlanFinishDateTime());
                        updatePlanFinishDateTimeParams.add(operateEntity);
                    }

                    // 构建超时处理计时任务
                    HandleTimerTask handleTimerTask = new HandleTimerTask(handleTaskEntity.getOvertimeHandleMs());
                    handleTimerTask.setOvertimeBiz(this);
                    handleTimerTask.setOvertimeTaskEntity(overtimeTaskEntity);
                    handleTimerTask.setHandleTaskEntity(handleTaskEntity);
                    log.info("添加超时处理任务：requestId"+requestId+"  nodeId:"+nooeid+"  tenantKey:"+tenantKey+"   处理时间点："+sdf.format(new Date(handleTaskEntity.getOvertimeHandleMs())));
                    addOvertimeTask(handleTimerTask, requestId, nooeid, tenantKey);
                }
                // 更新计划完成时间
                if (updatePlanFinishDateTimeParams.size() > 0) {
                    LocalRunnable runnable = new LocalRunnable() {
                        @Override
                        public void execute() throws Exception {
                            try {
                                // The pool thread has no tenant of its own; the key is set for the
                                // update and removed in finally so that the pooled thread does not
                                // carry it into its next job.
                                ShardingUtil.setTenantKeyThreadLocal(tenantKey);
                                WorkflowOvertimeUtil.updatePlanFinishDateTime(updatePlanFinishDateTimeParams);
                            } catch (Exception e) {
                                log.error("超时跟新计划完成时间报错：requestId" + requestId,e);
                            } finally {
                                ShardingUtil.removeTenantKeyThreadLocal();
                            }
                        }
                    };
                    // Runs asynchronously; the timers are already registered by then, and a failed
                    // update is only logged.
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "超时更新计划完成时间", runnable);
                }
                } catch (Exception e) {
                    log.error("加入超时失败！", e);
                }
            }
        }catch (Exception e){
            // An exception outside a single entity's handling is logged here; timers already
            // registered stay.
            log.info("加入超时失败！",e);
        }

    }

    /**
     * 新增requestId节点超时任务
     * @param requestId
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     */
    protected void addOvertimeTask(long requestId, long workflowId, long nodeId, String tenantKey) {
        // The request id sharding key is set on the calling thread for the service's table access
        // and always removed in finally, so the drain thread does not keep it for the next queued
        // item.
        try {
            // 以requestId为标准拆分表
            RequestShardingTableUtil.addSharingKey(requestId);
            WorkflowOvertimeService workflowOvertimeService = getService();
            workflowOvertimeService.getOvertimeByRequestid(requestId, workflowId, nodeId, tenantKey, true);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    /**
     * On the main node the request is only queued and the caller returns before the service lookup
     * runs; the numbers are stored as strings and parsed back by the drain loop.
     */
    public void addOvertimeTaskThread(long requestId, long workflowId, long nodeId, String tenantKey){
        if(!isOpen){
            return;
        }
        if (isMainIp) {
            log.info("添加并验证超时任务requestid:" + requestId + "  workflowId:" + workflowId +"   nodeId : " + nodeId +"  tenantKey:"+tenantKey);
            queue.offer(new String[]{requestId+"",workflowId+"",nodeId+"",tenantKey});
        }else{
            if(!isSampleMode){
                Map map = new HashMap<>();
                map.put("requestId",requestId);
                map.put("workflowId",workflowId);
                map.put("nodeId",nodeId);
                map.put("tenantKey",tenantKey);
                String message = JSON.toJSONString(map);
                log.info("超时从节点发布redis信息(计算requestid)："+"message:"+message);
            }
        }
    }
    /**
     * Every timer of the request is cancelled first, then a recompute is queued with 0 for
     * workflowId and nodeId; the cancel runs even when overtime is closed, since the open check is
     * inside the called method.
     */
    public void addOvertimeTaskThread(long requestId, String tenantKey) {
        cancelOvertimeTaskByRequestId(requestId, tenantKey);
        addOvertimeTaskThread(requestId,0,0, tenantKey);

    }

    /**
     * 新增nodeid节点超时任务
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     */
    public void addOvertimeTask(long workflowId, long nodeId, String tenantKey) {
        WorkflowOvertimeService workflowOvertimeService = getService();
        workflowOvertimeService.getOvertimeByNodeid(workflowId, nodeId, tenantKey, true);
    }
    /**
     * Fed by addOvertimeTaskThread and resetTaskByNodeidInThread and drained by the constructor's
     * loop; ConcurrentLinkedQueue lets the producers and the single consumer work without locks.
     */
    private Queue<String[]> queue;

    /**
     * Cancels the node's timers immediately and then queues a recompute, so the node has no timers
     * until the drain loop reaches the item; always returns true.
     */
    public synchronized boolean resetTaskByNodeidInThread(long workflowId, long nodeId, String tenantKey){
        if (isMainIp) {
            baseOvertimeThread.cancelOvertimeTaskByNodeId(nodeId,tenantKey);
            log.info("重算节点超时任务"+"workflowId:" + workflowId +"   nodeId : " + nodeId +"  tenantKey:"+tenantKey);
            queue.offer(new String[]{workflowId+"",nodeId+"",tenantKey});
        }else{
            if(!isSampleMode){
                Map map = new HashMap<>();
                map.put("workflowId",workflowId);
                map.put("nodeId",nodeId);
                map.put("tenantKey",tenantKey);
                String message = JSON.toJSONString(map);
                log.info("超时从节点发布redis信息(计算节点)："+"message:"+message);
            }else{
                log.info("超时从节点发布redis信息(计算节点)："+"没有配置主节点或者redis");
            }
        }
        return true;
    }



    /**
     * 添加超时计时任务
     * @param timerTask
     * @param requestId
     * @param nodeId
     * @param tenantKey
     */
    public void addOvertimeTask(TimerTask timerTask, long requestId, long nodeId,String tenantKey) {
        baseOvertimeThread.addTimerTask(timerTask, requestId, nodeId,tenantKey);
    }

    /**
     * 取消超时
     * @param requestId
     * @param nodeId
     * @param tenantKey
     */
    public void cancelOvertimeTask(long requestId, long nodeId, String tenantKey) {
        baseOvertimeThread.cancelTimerTasksByRequestId(requestId, nodeId, tenantKey);
    }

    /**
     * 根据requestId删除所有节点的超时任务
     * @param requestId
     * @param tenantKey
     */
    public void cancelOvertimeTaskByRequestId(long requestId, String tenantKey) {
        baseOvertimeThread.cancelTimerTasksByRequestId(requestId, tenantKey);
    }

    /**
     * 取消该节点所有的超时任务
     * @param nodeId
     * @param tenantKey
     */
    public void cancelOvertimeTaskByNodeId(long nodeId, String tenantKey) {
        baseOvertimeThread.cancelOvertimeTaskByNodeId(nodeId,tenantKey);
    }


    /**
     * 全盘扫描所有超时节点
     */
    protected void addAllOvertimeTask() {
        // Called by run, resetAllOvertimeTask and OvertimeSentryThread; only run applies the
        // one-scanner flag around it.
        WorkflowOvertimeService workflowOvertimeService = getService();
        workflowOvertimeService.getOvertimeList(true);
    }

    /**
     * All timers are cleared before the rescan, so none are active between the two calls.
     */
    public void resetAllOvertimeTask() {
        baseOvertimeThread.cancelAllTimerTasks();
        addAllOvertimeTask();
    }
    /**
     * 判断是否需要重新添加超时
     *
     * @param overtimeTaskEntity
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    private boolean isNeedAddTask(OvertimeTaskEntity overtimeTaskEntity, long requestId, long nodeId, String tenantKey) {
        // 1、根据requestId、nodeId和tenantKey获取已注册的超时任务，拿到其中的超时实体信息；
        List<TimerTask> timerTasks = baseOvertimeThread.allOvertimeTask.get(requestId+"_"+nodeId+"_"+tenantKey);
        // Registered timers are keyed as requestId_nodeId_tenantKey, for example 12_5_t1; only the
        // first timer is inspected, since the timers that addInThread adds for one key all carry
        // the same entity.
        OvertimeTaskEntity overtimeEntity_temp = null;
        if (timerTasks != null && timerTasks.size() > 0) {
            TimerTask timerTask = timerTasks.get(0);
            if (timerTask instanceof RemindTimerTask) {
                overtimeEntity_temp = ((RemindTimerTask) timerTask).getOvertimeTaskEntity();
            }
            if (timerTask instanceof HandleTimerTask) {
                overtimeEntity_temp = ((HandleTimerTask) timerTask).getOvertimeTaskEntity();
            }
        }
        // 2、拿已注册的超时实体和新的超时实体比较；
        // 3、如果一致，则无需重新加入超时，即注册任务
        // 4、如果不一致或者没有已注册的超时，则需要重新加入
        if (overtimeEntity_temp == null) {
            // 根据requestId和nodeId取消超时
            baseOvertimeThread.cancelTimerTasksByRequestId(requestId, nodeId,overtimeTaskEntity.getTenantKey());
            log.info("添加超时前先取消超时，防止重复==requestId："+requestId+"   nodeId:"+nodeId);
            return true;
        } else if (!overtimeTaskEntity.equals(overtimeEntity_temp)) {
            log.info("验证超时存在差异，故先取消超时，再添加超时：取消超时==requestId："+requestId+"   nodeId:"+nodeId);
            baseOvertimeThread.cancelTimerTasksByRequestId(requestId, nodeId,overtimeTaskEntity.getTenantKey());
            return true;
        } else {
            log.info("线程中存在相同的超时任务，无需添加超时==requestId："+requestId+"   nodeId:"+nodeId);
            return false;
        }
    }

    private WorkflowOvertimeService getService() {
        return (WorkflowOvertimeService) ServiceUtil.getService(WorkflowOvertimeServiceImpl.class);
    }

    /**
     * Returns true, so this instance takes the queueing branch in addOvertimeTaskThread and
     * resetTaskByNodeidInThread.
     */
    private boolean isMainIp() {
        log.info("超时判断主节点");
        return true;
    }

    /**
     * 判断是否为sample模式
     *
     * @return
     */
    public boolean isSampleMode() {
        return true;
    }

    private static synchronized void initOvertimeKey() {

    }

    private void checkEndUpgrade(int sleepTime) {}
}
