/*
 * Sends one time-limit reminder for one request on a timer thread. run puts the request sharding
 * key, tenant key and module type into thread-local context. It then tries a distributed lock
 * keyed by request id and remind id, and calls RequestLimitTimeServiceImpl.doRemind only when it
 * wins. The finally block clears the context and unlocks only if the lock was taken. limitTimeTask
 * and remindTask must be set before run or toString.
 */
package com.zalmevel.workflow.core.job.flow.limittime;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.services.impl.limittime.RequestLimitTimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 限时提醒
 */
public class LimitTimeRemindTimerTask extends TimerTask {


    /**
     * The logger is built from the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();

    protected LimitTimeTaskEntity limitTimeTask;

    protected LimitTimeRemindTaskEntity remindTask;

    protected LimitTimeBiz limitTimeBiz;

    public LimitTimeRemindTimerTask(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        // This read and getLockKey, which also uses remindTask, run before the try, so a null
        // entity escapes run with no cleanup.
        long requestId = limitTimeTask.getRequestId();
        boolean lockFlag = false;
        String lockKey = getLockKey();
        try {
        	RequestShardingTableUtil.addSharingKey(requestId);
            RequestLimitTimeServiceImpl service = ServiceUtil.getService(RequestLimitTimeServiceImpl.class);
            String tenantKey = this.limitTimeTask.getTenantKey();
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            ModuleType moduleType = this.limitTimeTask.getModuleType();
            WfThreadLocalContext.setCurrentModuleType(moduleType);
            // Context is set before the lock attempt, so finally clears it on every path,
            // including a lost lock.
            lockFlag = this.distributionLockInterface.isSuccessTryLock(lockKey);
            // A held lock means another thread is sending this same reminder, so this run ends and
            // nothing is queued again, unlike the waitDoHandle retry for handling.
            if (!lockFlag) {
                logger.info("此提醒已由其他线程处理2：" + requestId );
                return;
            }
            logger.info("限时提醒开始:" + requestId + "  lockKey:" + lockKey);
            service.doRemind(limitTimeTask, remindTask);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        	RequestShardingTableUtil.removeSharingKey();
            WfThreadLocalContext.removeCurrentModuleType();
            try {
                // Only a lock taken by this run is released; an unlock failure is just logged.
                if (lockFlag) {
                    this.distributionLockInterface.unLock(lockKey);
					logger.info("限时提醒解锁锁时间：" + new Date() + "  requestid:" + requestId + "   remindid:" + remindTask.getId() + "  lockKey:" + lockKey);
                }
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
    }

    private String getLockKey() {
        // For example, request 42 and remind id 7 give "42_7_wfc_limittime_remind", so different
        // reminders for one request do not block each other.
        return this.limitTimeTask.getRequestId() + "_" + remindTask.getId() + "_wfc_limittime_remind";
    }

    @Override
    public String toString() {
        // The remind time is parsed and then formatted into readable text, so both entities must
        // be set first.
        return "RemindTimerTask:requestid:" + limitTimeTask.getRequestId() + ",remindId:" + remindTask.getId() + ",handletime:" + DateTimeUtil.format(DateTimeUtil.parse(remindTask.getOvertimeRmindMs()));
    }

	public LimitTimeTaskEntity getLimitTimeTask() {
		return limitTimeTask;
	}

	public void setLimitTimeTask(LimitTimeTaskEntity limitTimeTask) {
		this.limitTimeTask = limitTimeTask;
	}

	public void setRemindTask(LimitTimeRemindTaskEntity remindTask) {
		this.remindTask = remindTask;
	}

	public void setLimitTimeBiz(LimitTimeBiz limitTimeBiz) {
		this.limitTimeBiz = limitTimeBiz;
	}

}
