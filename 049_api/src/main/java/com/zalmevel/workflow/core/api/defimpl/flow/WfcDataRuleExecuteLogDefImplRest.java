/*
 * Implements WfcDataRuleExecuteLogRest with one method that updates no node name and reports false
 * for any node, workflow and user.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;

public class WfcDataRuleExecuteLogDefImplRest implements WfcDataRuleExecuteLogRest {

    @Override
    public boolean updateNodeName(final String nodeName,
                                  final long nodeId, final long workflowId, WeaUser user) {
        return false;
    }
}
