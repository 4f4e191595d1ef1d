/*
 * Collects the agent settings a scheduler needs tasks for and stores them in the shared running
 * data. Two DAO queries run with their first two arguments null. One fetches settings to take
 * back, bounded by one second past now and one month after that. The other fetches settings to
 * start, bounded by the shifted time and ten days before it. Settings already found by the first
 * query are removed from the second by id, so each setting appears once and no duplicate tasks
 * follow.
 */
package com.zalmevel.workflow.core.cmd.agent.task;

import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetTaskNeedAllAgentSetCmd extends AbstractAgentCommonCmd<List<AgentEntity>> {

    private String tenantKey;

    @Autowired
    private AgentSetDao agentSetDao;

    @Deprecated
    public GetTaskNeedAllAgentSetCmd(AgentRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public List<AgentEntity> execute(CommandContext commandContext) {
        List<AgentEntity> isUsedAgentSetDataList = new ArrayList<>();

        // 存在自动代理的代理数据,默认加一秒避免时间点判定正好临界
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        currentDate = currentDate.plusSeconds(1);
        // Upper bound for the back query: one month after the shifted time.
        LocalDateTime backValidateDateTime = currentDate.plusMonths(1);
        List<AgentEntity> needBackAgentSetDataList = agentSetDao.getNeedBackAgentSetDataList(null,null,currentDate, backValidateDateTime);
        if (!CollectionUtils.isEmpty(needBackAgentSetDataList)) {
            isUsedAgentSetDataList.addAll(needBackAgentSetDataList);
        }
        // 扫描 是否自动取消地代理是否存在, 十天内会进行扫描
        LocalDateTime outValidateDateTime = currentDate.minusDays(10);
        // The second bound is ten days before the shifted time, not now.
        List<AgentEntity> needOutAgentSetDataList = agentSetDao.getNeedOutAgentSetDataList(null,null,currentDate, outValidateDateTime);
        if (!CollectionUtils.isEmpty(needOutAgentSetDataList)) {
            // At this point the ids come only from the back list.
            Set<Long> ids = isUsedAgentSetDataList.stream().map(e -> e.getId()).collect(Collectors.toSet());
            //对isUsedAgentSetDataList已经查询的代理，needOutAgentSetDataList剔除，避免重复产生任务
            needOutAgentSetDataList.removeIf(e -> ids.contains(e.getId()));
            isUsedAgentSetDataList.addAll(needOutAgentSetDataList);
        }
        // GetAgentTaskCmd reads this combined list from the running data.
        runningData.setAgentEntities(isUsedAgentSetDataList);
        return isUsedAgentSetDataList;
    }

}
