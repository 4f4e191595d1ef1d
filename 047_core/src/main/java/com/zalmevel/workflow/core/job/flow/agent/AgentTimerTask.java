/*
 * Carries out one agent expiry when its timer fires. The run takes a distributed lock named after
 * the agent id, resolves the acting user and tenant, asks AgentServiceImpl whether the task is
 * still due, and then performs the agent-out or agent-back for that single agent id. When the lock
 * is held elsewhere the task does not wait; it registers a copy of itself through AgentTaskBiz to
 * fire about five seconds later. The tenant thread-local and the lock are released in finally.
 */
package com.zalmevel.workflow.core.job.flow.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentTaskTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.AgentServiceImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentTimerTask extends TimerTask {
    private static Logger log = LoggerFactory.getLogger(AgentTimerTask.class);
    protected AgentTaskEntity agentTaskEntity;
    protected AgentTaskBiz agentTaskBiz;

    /**
     * Both callers pass an absolute epoch-millisecond time point here, either getOvertimeHandleMs
     * or now plus 5000, not a length of time.
     */
    public AgentTimerTask(long delayMs) {
        this.delayMs = delayMs;
    }

    //分布式锁服务
    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();

    //委托到期线程任务实现过程
    public void run() {
        long agentId = agentTaskEntity.getAgentId();
        AgentTaskTypeEnum agentTaskType = agentTaskEntity.getAgentTaskType();
        log.info("委托到期任务开始:" + agentId + "  agentTaskType:" + agentTaskType);
        // The key depends only on the agent id, so agent 42 gives "42_wfc_agent_overtime_handle"
        // and its AGENT_OUT and AGENT_BACK tasks are serialised through the same lock.
        String lockKey = this.getLockKey();
        boolean lockFlag = false;
        try {
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                //未拿到锁，延迟5秒后重新执行
                waitDoHandle(agentId, agentTaskEntity);
                // Returning with lockFlag still false means finally does not unlock a lock this
                // task never took.
                return;
            }
            log.info("委托到期任务开始:" + agentId + "  agentTaskType:" + agentTaskType +
                    " 拿到锁开始执行：{}", lockKey);
            List<Long> agentIds = Arrays.asList(agentId);
            //----------实时获取委托创建者----------
            long userId = agentTaskEntity.getAgentBaseInfo().getUserId();
            // A user id of zero or below falls back to the agent's creator.
            userId = userId <= 0 ? agentTaskEntity.getAgentBaseInfo().getCreator() : userId;
            String tenantKey = agentTaskEntity.getTenantKey();
            WeaUser user = OrgUtil.getUser(userId);
            //设置租户
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
            AgentServiceImpl service = ServiceUtil.getService(AgentServiceImpl.class, user);
            //校验是否需要执行委托任务
            WeaResult<Object> validateResult = service.validateNeedDoAgentTask(agentTaskEntity);
            // A failed check ends the run with only a log line; the task is not rescheduled.
            if (!validateResult.isStatus()) {
                log.info("委托到期任务开始:" + agentId + "  agentTaskType:" + agentTaskType + "  校验失败！" + validateResult.getMsg());
                return;
            }
            // Any other task type does nothing.
            if (agentTaskType == AgentTaskTypeEnum.AGENT_OUT) {
                service.agentOutByAgentIds(agentIds, tenantKey);
            } else if (agentTaskType == AgentTaskTypeEnum.AGENT_BACK) {
                service.agentBackByAgentIds(agentIds, tenantKey);
            }
        } catch (Exception e) {
            log.error("err", e);
            log.info("委托到期任务报错" + "  agentId:" + agentId + "  lockKey:" + lockKey + "  msg:" + e.getMessage());
        } finally {
            // Cleared on every exit path, including the early returns, so the tenant does not stay
            // set on this thread.
            ShardingUtil.removeTenantKeyThreadLocal();
            try {
                if (lockFlag) {
                    distributionLockInterface.unLock(lockKey);
                    log.info("委托到期任务解锁锁时间：" + new Date() + "  agentId:" + agentId + "  lockKey:" + lockKey);
                }
            } catch (Exception e) {
                log.error("err", e);
                log.error("释放锁报错", e);
                log.info("委托到期任务解锁锁失败时间：" + new Date() + "  agentId:" + agentId + "  lockKey:" + lockKey, e);

            }
        }
    }

    private String getLockKey() {
        return agentTaskEntity.getAgentId() + "_wfc_agent_overtime_handle";
    }

    private void waitDoHandle(final long agentId, final AgentTaskEntity agentTaskEntity) {
        try {
            log.info("同一个流程，有正在处理的委托已有待办任务，任务延迟5秒执行  agentId:"
                    + agentId + "   lockKey" + this.getLockKey());
            AgentTaskBiz agentTaskBiz = AgentTaskBiz.getInstance();
            AgentTimerTask handleTimerTask = new AgentTimerTask(
                    System.currentTimeMillis() + 5 * 1000);
            handleTimerTask.setAgentTaskBiz(agentTaskBiz);
            handleTimerTask.setAgentTaskEntity(agentTaskEntity);
            // Registered straight with BaseAgentTaskThread without the isNeedAddTask comparison,
            // so the retry goes in next to whatever already sits under the key.
            agentTaskBiz.addAgentTask(handleTimerTask,
                    agentTaskEntity.getAgentId(), agentTaskEntity.getAgentTaskType(),
                    agentTaskEntity.getTenantKey());
        } catch (Exception e) {
        }
    }

    public AgentTaskEntity getAgentTaskEntity() {
        return agentTaskEntity;
    }

    public void setAgentTaskEntity(AgentTaskEntity agentTaskEntity) {
        this.agentTaskEntity = agentTaskEntity;
    }

    public AgentTaskBiz getAgentTaskBiz() {
        return agentTaskBiz;
    }

    public void setAgentTaskBiz(AgentTaskBiz agentTaskBiz) {
        this.agentTaskBiz = agentTaskBiz;
    }
}
