/*
 * Updates the node name recorded in data-rule execute logs for one node of a workflow by
 * delegating to a service bound to the given user, and returns that service's boolean result.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;
import com.zalmevel.workflow.core.services.impl.DataRuleExecuteLogServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowCore_WfcDataRuleExecuteLogRest")
public class WfcDataRuleExecuteLogRestImpl implements WfcDataRuleExecuteLogRest {

    @Override
    public boolean updateNodeName(String nodeName, long nodeId, long workflowId, WeaUser user) {
        return ServiceUtil.getService(DataRuleExecuteLogServiceImpl.class, user).updateNodeName(nodeName, nodeId, workflowId);
    }
}
