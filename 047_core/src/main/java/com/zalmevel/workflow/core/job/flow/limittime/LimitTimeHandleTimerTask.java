/*
 * Runs the time-limit handling step for one request on a timer thread, letting only one handler
 * work on a request at a time. run tries a distributed lock keyed by the request id. When it wins,
 * it puts the request sharding key, tenant key and module type into thread-local context and
 * passes limitTimeTask and handleTaskEntity to RequestLimitTimeServiceImpl.doHnadle. When it
 * loses, waitDoHandle queues a copy of this task through LimitTimeBiz.addOvertimeTask to try again
 * later. The finally block clears the thread-locals and releases the lock only if this run took
 * it. All three setters must be called before run.
 */
package com.zalmevel.workflow.core.job.flow.limittime;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.services.impl.limittime.RequestLimitTimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitTimeHandleTimerTask extends TimerTask {

    private  static Logger logger = LoggerFactory.getLogger(LimitTimeHandleTimerTask.class);

    /**
     * Lock service fetched once when the task is built; run uses it both to try the lock and to
     * release it.
     */
    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();

    protected LimitTimeTaskEntity limitTimeTask;

    protected LimitTimeHandleTaskEntity handleTaskEntity;

    protected LimitTimeBiz limitTimeBiz;

    /**
     * The value is kept in the delayMs field inherited from TimerTask; waitDoHandle passes the
     * current time plus 5000 here.
     */
    public LimitTimeHandleTimerTask(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        // These reads come before the try, so a null limitTimeTask makes run throw with no finally
        // cleanup.
        long requestId = limitTimeTask.getRequestId();
        long workflowId = limitTimeTask.getWorkflowId();
        logger.info("限时处理开始:" + requestId  );
        String lockKey = getLockKey();
        boolean lockFlag=false;
        try {
        	RequestShardingTableUtil.addSharingKey(requestId);
            // If tryLock throws, lockFlag stays false, so the finally block never unlocks a lock
            // this run does not hold.
            lockFlag=distributionLockInterface.isSuccessTryLock(lockKey);
            // The key holds only the request id, so handlers of different handleTaskEntity values
            // for one request also wait on each other; the loser is queued again, not dropped.
            if (!lockFlag) {
                this.waitDoHandle(requestId,workflowId);
                return ;
            }
            // Tenant key and module type are set only on the locked path; finally removes them on
            // both paths.
            String tenantKey = this.limitTimeTask.getTenantKey();
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            ModuleType moduleType = this.limitTimeTask.getModuleType();
            WfThreadLocalContext.setCurrentModuleType(moduleType);
            RequestLimitTimeServiceImpl servcie = ServiceUtil.getService(RequestLimitTimeServiceImpl.class);
            servcie.doHnadle(limitTimeTask, handleTaskEntity);
        } catch (Exception e) {
            // The exception is logged and not rethrown; the finally block still clears the context
            // and releases the lock.
            logger.error("{}LimitTimeHandleTimerTask-err", requestId, e);
            logger.info("限时处理报错  requestId:"+requestId+"  lockKey:"+lockKey+"  msg:"+e.getMessage());
        } finally {
        	RequestShardingTableUtil.removeSharingKey();
            ShardingUtil.removeTenantKeyThreadLocal();
            WfThreadLocalContext.removeCurrentModuleType();
            // Releasing only when lockFlag is true keeps this run from freeing a lock held by
            // another handler.
            if (!lockFlag) {
                logger.info("限时处理继续等待requestId:"+requestId+"  lockKey:"+lockKey);
            } else {
                try {
                    logger.info("限时处理解锁锁时间："+new Date()+"  requestId:"+requestId+"  lockKey:"+lockKey);
                    distributionLockInterface.unLock(lockKey);
                } catch (Exception e) {
                    logger.error("err", e);
                    logger.info("限时处理解锁锁失败时间："+new Date()+"  requestId:"+requestId+"  lockKey:"+lockKey,e);
                }
            }
        }
    }

    private String getLockKey(){
        // For example, requestId 42 gives "42_wfc_overtime_handle".
        return limitTimeTask.getRequestId() + "_wfc_overtime_handle";
    }

    private void waitDoHandle(long requestId, long workflowId){
        try {
            logger.info("同一个流程，有正在处理的限时任务，任务延迟5秒执行  requestId:" + requestId + "  workflowId:"+workflowId + "   lockKey" + getLockKey());
            // With a current time of 1,000,000 ms the new task gets 1,005,000; it reuses the same
            // biz and entity references.
            LimitTimeHandleTimerTask handleTimerTask = new LimitTimeHandleTimerTask(System.currentTimeMillis() + 1000 * 5);
            handleTimerTask.setLimitTimeBiz(limitTimeBiz);
            handleTimerTask.setLimitTimeTask(limitTimeTask);
            handleTimerTask.setHandleTaskEntity(handleTaskEntity);
            // If queueing fails, the error is only logged and this code does not schedule the
            // handling again.
            limitTimeBiz.addOvertimeTask(handleTimerTask,this.limitTimeTask.getRequestId(),this.limitTimeTask.getWorkflowId(),this.limitTimeTask.getTenantKey());
        } catch (Exception e) {
            logger.error("限时任务延迟入队失败  requestId:" + requestId, e);
        }
    }

	public LimitTimeTaskEntity getLimitTimeTask() {
		return limitTimeTask;
	}

	public void setLimitTimeTask(LimitTimeTaskEntity limitTimeTask) {
		this.limitTimeTask = limitTimeTask;
	}

	public LimitTimeHandleTaskEntity getHandleTaskEntity() {
		return handleTaskEntity;
	}

	public void setHandleTaskEntity(LimitTimeHandleTaskEntity handleTaskEntity) {
		this.handleTaskEntity = handleTaskEntity;
	}

	public LimitTimeBiz getLimitTimeBiz() {
		return limitTimeBiz;
	}

	public void setLimitTimeBiz(LimitTimeBiz limitTimeBiz) {
		this.limitTimeBiz = limitTimeBiz;
	}

}
