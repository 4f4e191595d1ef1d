/*
 * Command that returns the agent settings for a given request, workflow and list of user ids, as a
 * map from Long keys to AgentEntity lists, by handing its constructor values and the current user
 * straight to RequestAgentUtil.getUserAgentConfig.
 */
package com.zalmevel.workflow.core.cmd.agent.flow;

import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetUserAgentConfigCmd extends AbstractAgentCmd<Map<Long,List<AgentEntity>>> {

    /**
     * Field injection: execute assumes this has been filled in before it runs.
     */
    @Autowired
    private RequestAgentUtil requestAgentUtil;

    private long requestId;
    private long workflowId;
    private List<Long> userIds;

    public GetUserAgentConfigCmd(long requestId, long workflowId, List<Long> userIds, WeaUser currentUser) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.userIds = userIds;
        // Sets the inherited user field, which execute passes on as the caller context.
        user=currentUser;
    }

    @Override
    public Map<Long,List<AgentEntity>> execute(CommandContext commandContext) {
        return requestAgentUtil.getUserAgentConfig(requestId,workflowId,userIds,user);
    }
}
