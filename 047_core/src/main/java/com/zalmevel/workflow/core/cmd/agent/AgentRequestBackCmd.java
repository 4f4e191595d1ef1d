/*
 * Agent command built from two user ids and a request id, with execute typed to return a map.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Map;

public class AgentRequestBackCmd extends AbstractAgentCmd<Map<String, Object>> {

    public AgentRequestBackCmd(long agentuid, long bagentuid, long requestId) {

    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        return null;
    }

}
