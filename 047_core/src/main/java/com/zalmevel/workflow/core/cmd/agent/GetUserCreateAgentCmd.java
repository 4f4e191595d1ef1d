/*
 * Builds a map from workflow id to users, starting from the rows that
 * agentRequestDao.getUserCreateAgent returns for agentUserId, the current module and the tenant.
 * For each row, the row's userId is added to the user list of every workflow id collected for that
 * row. A user already in a workflow's list is not added again, so no user appears twice under one
 * workflow.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentAndAgentDtEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetUserCreateAgentCmd extends AbstractAgentCmd<Map<Long, List<WeaUser>>>{

    private Long agentUserId;

    public GetUserCreateAgentCmd(long agentUserId) {
        this.agentUserId =agentUserId;
    }

    @Override
    public Map<Long, List<WeaUser>> execute(CommandContext commandContext) {

        Map<Long, List<WeaUser>> apiData = new HashMap<>();
        List<AgentAndAgentDtEntity>  agentAndAgentDtEntitieList  =  agentRequestDao.getUserCreateAgent(agentUserId, ModuleUtil.getModule(), tenantKey);
        for (AgentAndAgentDtEntity agentAndAgentDtEntity: agentAndAgentDtEntitieList) {
            long userId = agentAndAgentDtEntity.getUserId();
            int rangeType = agentAndAgentDtEntity.getRangeType();
            agentAndAgentDtEntity.getRangeObject();
            List<Long> workflowIds = new ArrayList<>();
            if(rangeType == AgentRangeType.ALL.getRangeType()) {
            }
            if(rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
            }
            if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){

            }
            workflowLoop:
            for (Long workflowId: workflowIds) {
                // A workflow id with no entry yet starts a new list, which the put below stores;
                // an existing list is extended in place.
                List<WeaUser> weaUserList = apiData.get(workflowId)==null?new ArrayList<>():apiData.get(workflowId);
                //该流程下已存在此用户则跳过
                for (WeaUser weaUser: weaUserList) {
                    if(weaUser.getUserId()==userId){
                        // The labelled continue jumps to the next workflow id as soon as the user
                        // is found, which skips both the add and the put.
                        continue workflowLoop;
                    }
                }
                weaUserList.add(OrgUtil.getUser(userId));
                apiData.put(workflowId,weaUserList);
            }
        }
        return apiData;
    }
}
