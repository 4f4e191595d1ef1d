/*
 * Runs one due robot task for a request node while holding a distributed lock keyed on the request
 * id, with the tenant, sharding and module context set on the current thread. If another run holds
 * the lock, it queues a copy of itself through robotTaskBiz to try again about five seconds later.
 * Otherwise it fetches the tenant's RobotServiceImpl and runs the robot flow only when validation
 * passes. The finally block clears the thread context and releases the lock only if this run
 * acquired it. robotTaskEntity must be set before run or toString is called, because both read it
 * without a null check.
 */
package com.zalmevel.workflow.core.job.flow.robot;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.services.impl.RobotServiceImpl;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RobotTimerTask extends TimerTask {

    private static Logger log = LoggerFactory.getLogger(RobotTimerTask.class);

    protected RobotTaskEntity robotTaskEntity;

    protected RobotTaskBiz robotTaskBiz;

    /**
     * Only the inherited delayMs is set here, so callers must set the entity and robotTaskBiz
     * through the setters before the task is queued.
     */
    public RobotTimerTask(long delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Each instance looks up the lock bean when it is constructed, including the copies made by
     * waitDoHandle.
     */
    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();

    @Override
    public void run() {
        long requestId = robotTaskEntity.getRequestId();
        long nodeId = robotTaskEntity.getNodeId();
        log.info("机器人到期任务开始:requestId:" + requestId + "  nodeId:" + nodeId);
        // The key depends only on the request id, so robot tasks for different nodes of the same
        // request share one lock; for request 42 the key is "42_wfc_robot_overtime_handle".
        String lockKey = getLockKey();
        boolean lockFlag = false;
        try {
            //设置多租户key获取语言区域
            TenantRpcContext.setTargetTenantKey(robotTaskEntity.getTenantKey());
            RequestShardingTableUtil.addSharingKey(requestId);
            // lockFlag stays false if the lock is refused or an earlier step throws, so the
            // finally block never unlocks a lock this run did not get.
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if(!lockFlag){
                // The early return still runs the finally block, so the tenant and sharding
                // context is cleared even when the task is only re-queued.
                waitDoHandle(requestId, robotTaskEntity);
                return;
            }
            //切到分库
            ShardingUtil.setTenantKeyThreadLocal(robotTaskEntity.getTenantKey());
            //设置模块标识
            WfcModuleUtil.setCurrentModuleType(robotTaskEntity.getRequestId(), robotTaskEntity.getTenantKey());
            //对到期的节点触发机器人
            RobotServiceImpl robotService = ServiceUtil.getService(RobotServiceImpl.class, RobotUtil.getRoboter(robotTaskEntity.getTenantKey()));
            //校验机器人流程
            if(robotService.validateRobotFlow(robotTaskEntity)){
                //执行流程
                robotService.robotFlow(robotTaskEntity);
            }
        }catch (Exception e){
            // Every failure in the flow is logged and swallowed, so run always returns normally to
            // the timer.
            log.error("err", e);
            log.info("机器人任务报错  requestId:"+ requestId + "  lockKey:" + lockKey + "  msg:" + e.getMessage());
        }finally {
            //释放语言区域
            TenantRpcContext.removeTargetTenantKey();
            RequestShardingTableUtil.removeSharingKey();
            ShardingUtil.removeTenantKeyThreadLocal();
            WfThreadLocalContext.removeCurrentModuleType();
            log.info("机器人任务解锁锁时间：" + new Date() + "  requestId:"+ requestId + "  lockKey:" + lockKey);
            // Unlocking has its own try, so an unlock failure is only logged and cannot escape
            // from the finally block.
            try {
                if (lockFlag) {
                    distributionLockInterface.unLock(lockKey);
                }
            }catch (Exception e){
                log.error("err", e);
                log.error("释放锁报错", e);
                log.info("机器人任务解锁锁失败时间：" + new Date() + "  requestId:"+ requestId + "  lockKey:" + lockKey, e);
            }
        }
    }

    private String getLockKey() {
        return robotTaskEntity .getRequestId() + "_wfc_robot_overtime_handle";
    }

    /**
     * Builds a fresh task with the same entity and robotTaskBiz and passes the current time plus
     * 5000 ms to the constructor. If adding it to the queue fails, the error is only logged and
     * this attempt is dropped.
     */
    private void waitDoHandle(long requestId, RobotTaskEntity robotTaskEntity) {
        try {
            log.info("同一个流程，有正在处理的机器人任务，任务延迟5秒执行  requestId:" + requestId + "   lockKey" + getLockKey());
            RobotTimerTask handleTimerTask = new RobotTimerTask(System.currentTimeMillis() + 5000);
            handleTimerTask.setRobotTaskBiz(robotTaskBiz);
            handleTimerTask.setRobotTaskEntity(robotTaskEntity);
            robotTaskBiz.addRobotTask(handleTimerTask, robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), robotTaskEntity.getTenantKey());
        } catch (Exception e){
            log.error("机器人任务延迟入队失败  requestId:" + requestId + "  nodeId:" + robotTaskEntity.getNodeId(), e);
        }
    }

    public RobotTaskEntity getRobotTaskEntity() {
        return robotTaskEntity;
    }

    public void setRobotTaskEntity(RobotTaskEntity robotTaskEntity) {
        this.robotTaskEntity = robotTaskEntity;
    }

    public RobotTaskBiz getRobotTaskBiz() {
        return robotTaskBiz;
    }

    public void setRobotTaskBiz(RobotTaskBiz robotTaskBiz) {
        this.robotTaskBiz = robotTaskBiz;
    }

    @Override
    public String toString(){
        // Parses robotHandleMs and formats it as a date for the text, so it needs a non-null
        // entity.
        return "RobotTimerTask:requestid:"+robotTaskEntity.getRequestId()+",nodeid:"+robotTaskEntity.getNodeId()+",handletime:"+DateTimeUtil.format(DateTimeUtil.parse(robotTaskEntity.getRobotHandleMs()));
    }

}
