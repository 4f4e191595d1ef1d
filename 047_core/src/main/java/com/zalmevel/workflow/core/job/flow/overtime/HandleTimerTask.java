/*
 * A timer task that carries out a workflow node's overtime handling when its delay expires. run
 * takes a lock keyed only by the request id, so handling for one request runs one at a time; if
 * the lock is held, a copy of the task is queued again five seconds later through OvertimeBiz.
 * With the lock, it sets the tenant, sharding and module-type thread-locals, asks
 * WorkflowOvertimeService whether to proceed, and then either runs the reminder process or
 * dispatches on the handle entity's flow type to one of four service actions. The finally block
 * always clears the thread-locals and releases the lock only when this run took it.
 */
package com.zalmevel.workflow.core.job.flow.overtime;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.services.WorkflowOvertimeService;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 超时处理任务实体
 */
public class HandleTimerTask extends TimerTask {
    private static Logger logger = LoggerFactory.getLogger(HandleTimerTask.class);

    /**
     * 超时实体
     */
    protected OvertimeTaskEntity overtimeTaskEntity;

    /**
     * 处理实体
     */
    protected HandleTaskEntity handleTaskEntity;

    /**
     * 超时任务处理类
     */
    protected OvertimeBiz overtimeBiz;

    /**
     * The value is stored unchanged in the inherited delayMs; waitDoHandle passes an absolute
     * time, the form that BaseOvertimeThread.addTimerTask turns into a relative delay.
     */
    public HandleTimerTask(long delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Fetched once per task instance at construction; run both acquires and releases the lock
     * through it.
     */
    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();

    @Override
    public void run() {
        // run reads both entity fields, so they must be set through the setters before the task
        // fires.
        long requestId = this.overtimeTaskEntity.getRequestId();
        long nodeId = this.overtimeTaskEntity.getNodeId();
        logger.info("超时处理开始:" + requestId + "  nodeId:" + nodeId);
        boolean lockFlag = false;
        String lockKey = getLockKey();
        try {
            //设置分表字段
            RequestShardingTableUtil.addSharingKey(requestId);
            TenantRpcContext.setTargetTenantKey(this.overtimeTaskEntity.getOneRequestOperator().getTenantKey());
            // lockFlag stays false if this call throws, so the finally block then skips the
            // unlock.
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                // Lock held elsewhere: nothing is handled now; a new task with the same entities
                // is queued instead and this run just ends.
                waitDoHandle(requestId, nodeId, this.overtimeTaskEntity, this.handleTaskEntity);
            } else {
                String tenantKey = this.overtimeTaskEntity.getOneRequestOperator().getTenantKey();
                ShardingUtil.setTenantKeyThreadLocal(tenantKey);
                //设置当前流程类型
                ModuleType moduleType = this.overtimeTaskEntity.getModuleType();
                WfThreadLocalContext.setCurrentModuleType(moduleType);

                WorkflowOvertimeService service = getService();
                // A false result ends the run with no action, though the lock is still released.
                boolean isExecuteContinue = service.overtimeHandelValidate(this.overtimeTaskEntity, this.handleTaskEntity);
                if (isExecuteContinue) {
                    int flowType = this.handleTaskEntity.getFlowType();
                    // 如果未设置超时处理,提醒
                    if (!this.handleTaskEntity.isNeedHandle()) {
                        logger.info("未设置超时处理:"+requestId);
                        service.doHandleCommenProcess(this.overtimeTaskEntity, this.handleTaskEntity, true);
                    } else {
                        //自动流转
                        if (flowType == WfpOvertimeHandleType.AUTO_FLOW.getType()) {
                            service.autoFlowHandle(this.overtimeTaskEntity, this.handleTaskEntity);
                        }
                        //退回到指定节点
                        else if (flowType == WfpOvertimeHandleType.REJECT_TO_NODE.getType()) {
                            service.backToNodeHandle(this.overtimeTaskEntity, this.handleTaskEntity);
                        }
                        //指定节点提交
                        else if (flowType == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()) {
                            service.submitToNodeHandle(this.overtimeTaskEntity, this.handleTaskEntity);
                        }
                        //介入指定人员
                        else if (flowType == WfpOvertimeHandleType.DESIGNATED_INTERVENERS.getType()) {
                            service.intervenerHandle(this.overtimeTaskEntity, this.handleTaskEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in validation or handling is logged with the request, node and lock key
            // and does not propagate out of run.
            logger.error("err", e);
            logger.info("超时处理报错  requestId:" + requestId + "  nodeId:" + nodeId + "  lockKey:" + lockKey + "  msg:" + e.getMessage());
        } finally {
            TenantRpcContext.removeTargetTenantKey();
            RequestShardingTableUtil.removeSharingKey();
            ShardingUtil.removeTenantKeyThreadLocal();
            WfThreadLocalContext.removeCurrentModuleType();
            //释放锁
            if (!lockFlag) {
                // Only the run that took the lock unlocks it; otherwise just the waiting message
                // is logged, even when the lock attempt itself threw.
                logger.info("超时处理继续等待requestId:" + requestId + "  nodeId:" + nodeId + "  lockKey:" + lockKey);
            } else {
                try {
                    logger.info("超时处理解锁锁时间：" + new Date() + "  requestId:" + requestId + "  nodeId:" + nodeId + "  lockKey:" + lockKey);
                    // An unlock failure is logged and swallowed.
                    distributionLockInterface.unLock(lockKey);
                } catch (Exception e1) {
                    logger.error("err", e1);
                    logger.info("超时处理解锁锁失败时间：" + new Date() + "  requestId:" + requestId + "  nodeId:" + nodeId + "  lockKey:" + lockKey, e1);
                }
            }
        }
    }

    private String getLockKey() {
        // One key per request, e.g. request 12 gives "12_wfc_overtime_handle", so tasks for
        // different nodes of the same request also exclude each other.
        return this.overtimeTaskEntity.getRequestId() + "_wfc_overtime_handle";
    }

    private void waitDoHandle(long requestId, long nodeId, OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        try {
            logger.info("同一个流程，有正在处理的超时任务，任务延迟5秒执行  requestId:" + requestId + "  nodeId:" + nodeId+"   lockKey"+getLockKey());
            OvertimeBiz overtimeBiz = OvertimeBiz.getInstance();
            // Now plus 5000 ms as an absolute time; the retry is a fresh task sharing the same
            // entity objects and the OvertimeBiz singleton.
            HandleTimerTask handleTimerTask = new HandleTimerTask(System.currentTimeMillis() + 5 * 1000);
            handleTimerTask.setOvertimeBiz(overtimeBiz);
            handleTimerTask.setOvertimeTaskEntity(overtimeTaskEntity);
            handleTimerTask.setHandleTaskEntity(handleTaskEntity);
            // The retry is registered under the same request, node and tenant key, so the cancel
            // methods also reach it. Any exception here is logged.
            overtimeBiz.addOvertimeTask(handleTimerTask, overtimeTaskEntity.getRequestId(), overtimeTaskEntity.getNodeId(), overtimeTaskEntity.getTenantKey());
        } catch (Exception ex) {
            logger.error("超时任务延迟入队失败  requestId:" + requestId + "  nodeId:" + nodeId, ex);
        }
    }


    public OvertimeTaskEntity getOvertimeTaskEntity() {
        return overtimeTaskEntity;
    }

    public void setOvertimeTaskEntity(OvertimeTaskEntity overtimeTaskEntity) {
        this.overtimeTaskEntity = overtimeTaskEntity;
    }

    private WorkflowOvertimeService getService() {
        // Resolves the service implementation for the request's operator each time run asks for
        // it.
        return (WorkflowOvertimeService) ServiceUtil.getService(WorkflowOvertimeServiceImpl.class, this.overtimeTaskEntity.getOneRequestOperator());
    }

    public OvertimeBiz getOvertimeBiz() {
        return overtimeBiz;
    }

    public void setOvertimeBiz(OvertimeBiz overtimeBiz) {
        this.overtimeBiz = overtimeBiz;
    }

    public HandleTaskEntity getHandleTaskEntity() {
        return handleTaskEntity;
    }

    public void setHandleTaskEntity(HandleTaskEntity handleTaskEntity) {
        this.handleTaskEntity = handleTaskEntity;
    }

    @Override
    public String toString() {
        // Reads both entities and renders overtimeHandleMs by parsing it with DateTimeUtil and
        // formatting the result.
        return "HandleTimerTask:requestid:" + this.overtimeTaskEntity.getRequestId() + ",nodeid:" + this.overtimeTaskEntity.getNodeId() + ",needHandle:" + this.handleTaskEntity.isNeedHandle() + ",handletime:" + DateTimeUtil.format(DateTimeUtil.parse(this.handleTaskEntity.getOvertimeHandleMs()));
    }

}
