/*
 * Turns the agent settings held in the shared running data into scheduled tasks, each timed in
 * epoch milliseconds. A setting with an end time gets an AGENT_BACK task at that time. A setting
 * that has not yet ended also gets an AGENT_OUT task at its begin time, or at now if it has none.
 * An already auto-started setting is skipped unless its begin time is still in the future. In that
 * case its auto-started flag is reset in the database so it can start again.
 */
package com.zalmevel.workflow.core.cmd.agent.task;

import com.zalmevel.workflow.common.constant.core.agent.AgentTaskTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAgentTaskCmd extends AbstractAgentCommonCmd<List<AgentTaskEntity>> {

    @Autowired
    private AgentSetDao agentSetDao;

    public GetAgentTaskCmd(AgentRunningDataEntity runningData){
        super(runningData);
    }

    @Override
    public List<AgentTaskEntity> execute(CommandContext commandContext) {

        List<AgentTaskEntity> agentTaskEntityList = new ArrayList<>();
        // The list must be non-null; the loop does not check for a missing list.
        List<AgentEntity> agentEntities = runningData.getAgentEntities();
        for(AgentEntity agentEntity : agentEntities){

            long id = agentEntity.getId();
            LocalDateTime beginDateTime = agentEntity.getBeginDateTime();
            LocalDateTime endDateTime = agentEntity.getEndDateTime();
            String tenantKey=agentEntity.getTenantKey();

            //未来待处理的任务
            if(endDateTime != null){
                // The back task is added before the expiry check, so an already ended setting
                // still gets one.
                AgentTaskEntity agentTaskEntity = new AgentTaskEntity(id,
                        DateTimeUtil.localDateTimeToDate(endDateTime).getTime(), AgentTaskTypeEnum.AGENT_BACK, tenantKey,agentEntity);
                agentTaskEntityList.add(agentTaskEntity);
            }

            LocalDateTime currentDateTime = LocalDateTime.now();
            // 结束时间不晚于当前时间，表示失效
            if(endDateTime != null && !endDateTime.isAfter(currentDateTime)){
                // An end time equal to or before now marks the setting as expired, so it gets no
                // out task; for example, end 09:00 and now 09:00 is skipped.
                continue;
            }

            //处理启动的代理
            if(agentEntity.getIsAutoAgented() == 1){
                //开始时间为空或已过的已自动代理，不再处理；开始时间在未来的重置自动代理标识
                if(beginDateTime == null ||(beginDateTime != null && beginDateTime.isBefore(currentDateTime))){
                    // A begin time equal to now is not before now, so it falls through to the
                    // reset.
                    continue;
                }
                // Resetting the flag to 0 for this single id lets the future begin time start the
                // agent again.
                agentSetDao.updateAgentIsAutoAgented(0,currentDateTime, Arrays.asList(id));
            }

            // A null begin means the agent starts now, so the out task fires immediately.
            beginDateTime = beginDateTime == null ? currentDateTime : beginDateTime;//为null时做兼容处理，开始时间为空代理表示就开始代理

            AgentTaskEntity agentTaskEntity = new AgentTaskEntity(id,
                    DateTimeUtil.localDateTimeToDate(beginDateTime).getTime(), AgentTaskTypeEnum.AGENT_OUT, tenantKey,agentEntity);
            agentTaskEntityList.add(agentTaskEntity);
        }

        return agentTaskEntityList;
    }

}
