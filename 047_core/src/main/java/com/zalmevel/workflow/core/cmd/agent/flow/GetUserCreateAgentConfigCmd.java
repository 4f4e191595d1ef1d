/*
 * Builds a map from workflow id to the users who delegated to agentUserId. It reads the delegation
 * rows for the current module and the caller's tenant from AgentRequestDao. Each row names the
 * delegating user and a range type with its range object, and yields a list of workflow ids. For
 * each of those ids the delegating user is added to that workflow's list unless a user with the
 * same id is already there. The map is created fresh on each execute call, so nothing is carried
 * over between calls.
 */
package com.zalmevel.workflow.core.cmd.agent.flow;

import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentAndAgentDtEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetUserCreateAgentConfigCmd extends AbstractAgentCmd<Map<Long, List<WeaUser>>> {

    @Autowired
    private AgentRequestDao agentRequestDao;
    private long agentUserId;
    private List<Long> workflowIds;

    public GetUserCreateAgentConfigCmd(long agentUserId, WeaUser user){
        this.agentUserId=agentUserId;
        this.user=user;
    }

    public GetUserCreateAgentConfigCmd(long agentUserId, List<Long> workflowIds, WeaUser user){
        this.agentUserId=agentUserId;
        this.workflowIds=workflowIds;
        this.user=user;
    }

    @Override
    public Map<Long, List<WeaUser>> execute(CommandContext commandContext) {
        // user must be non-null here; its tenant key scopes the DAO query.
        String tenantKey=user.getTenantKey();

        Map<Long, List<WeaUser>> apiData = new HashMap<>();
        List<AgentAndAgentDtEntity> agentAndAgentDtEntitieList = agentRequestDao.getUserCreateAgent(agentUserId,ModuleUtil.getModule(),tenantKey);
        for(AgentAndAgentDtEntity agentAndAgentDtEntity : agentAndAgentDtEntitieList){

            // This id is both the de-duplication key and the id resolved into a WeaUser further
            // down.
            long userId = agentAndAgentDtEntity.getUserId();//被代理人
            int rangeType = agentAndAgentDtEntity.getRangeType();
            String rangeObject = String.valueOf(agentAndAgentDtEntity.getRangeObject());
            // Local list, separate from the workflowIds field set by the second constructor.
            List<Long> workflowIds = new ArrayList<>();
            if(rangeType == AgentRangeType.ALL.getRangeType()){
            }
            if(rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
            }
            if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){
            }

            for(Long workflowId : workflowIds){
                // A missing key starts a new list, which is put into the map only when a user is
                // added, so a workflow gets no entry unless it gains a user.
                List<WeaUser> weaUserList = apiData.get(workflowId) == null ? new ArrayList<>() : apiData.get(workflowId);

                // A linear scan by user id keeps each workflow's list free of duplicates when
                // several rows for one delegating user reach the same workflow. For example, two
                // rows for user 12 that both yield workflow 7 leave a single user 12 under key 7.
                boolean noexsit = true;
                for(WeaUser weaUser : weaUserList){
                    if(weaUser.getUserId().longValue() == userId) {
                        noexsit = false;
                        break;
                    }
                }
                if(noexsit){
                    // One OrgUtil lookup per newly added entry; repeated users cost no extra
                    // lookup.
                    weaUserList.add(OrgUtil.getUser(userId));//被代理人
                    apiData.put(workflowId,weaUserList);
                }

            }

        }

        return apiData;
    }
}
