/*
 * Re-checks, before an agent task runs, that the setting it was built from is still in use and
 * unchanged. The task's stored copy is compared with a fresh DAO load for the same id and tenant.
 * A missing setting, a different begin time or a different end time each give a localized fail
 * result, checked in that order; a full match gives success. Null begin or end times on either
 * side are replaced with the same now value, so two nulls compare equal.
 */
package com.zalmevel.workflow.core.cmd.agent.task;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ValidateNeedDoAgentTaskCmd extends AbstractCommand<WeaResult<Object>> {

    private AgentTaskEntity agentTaskEntity;
    @Autowired
    private AgentSetDao agentSetDao;

    public ValidateNeedDoAgentTaskCmd(AgentTaskEntity agentTaskEntity) {
        this.agentTaskEntity = agentTaskEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        AgentEntity agentBaseInfo = agentTaskEntity.getAgentBaseInfo();
        String tenantKey = agentTaskEntity.getTenantKey();
        long agentIdForTask = agentBaseInfo.getId();

        LocalDateTime now = LocalDateTime.now();
        LocalDateTime beginDateTimeForTask = agentBaseInfo.getBeginDateTime() == null ? now : agentBaseInfo.getBeginDateTime();
        // A null on only one side counts as a change unless the other value equals this exact now.
        LocalDateTime endDateTimeForTask = agentBaseInfo.getEndDateTime() == null ? now : agentBaseInfo.getEndDateTime();

        List<Long> agentIds = Arrays.asList(agentIdForTask);
        // Unlike GetIsUsedAgentInfoCmd, no one-second offset is added to the query time here.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        List<AgentEntity> agentSetDataList = agentSetDao.getIsUsedAgentSetDataList(agentIds,tenantKey, currentDate);
        if(agentSetDataList != null && agentSetDataList.size() > 0){
            // Only the first row is compared; the query was given a single id.
            AgentEntity agentEntity = agentSetDataList.get(0);
            LocalDateTime beginDateTime = agentEntity.getBeginDateTime() == null ? now : agentEntity.getBeginDateTime();
            LocalDateTime endDateTime = agentEntity.getEndDateTime() == null ? now : agentEntity.getEndDateTime();

            // isEqual compares the two local date-times field for field, down to the nanosecond.
            if (!beginDateTimeForTask.isEqual(beginDateTime)) {
                return WeaResult.fail(I18nUtil.getMsg(181981L, "开始时间发生变化，校验失败", user));
            }

            if (!endDateTimeForTask.isEqual(endDateTime)) {
                return WeaResult.fail(I18nUtil.getMsg(181982L, "结束时间发生变化，校验失败", user));
            }


            return WeaResult.success(I18nUtil.getMsg(61939L, "校验成功", user));
        }else{
            return WeaResult.fail(I18nUtil.getMsg(181983L, "状态发生变更,查不到此代理设置，校验失败", user));
        }
    }
}
