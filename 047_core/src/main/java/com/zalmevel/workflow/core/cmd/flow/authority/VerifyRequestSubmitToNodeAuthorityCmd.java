/*
 * Answers whether a request may be submitted to a chosen node by reading the current node from the
 * runtime data, then returning true whatever that node holds.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

/**
 * 
 * 是否具有点击指定流转节点流转的权限（当前始终允许）
 * 
 *
 */
public class VerifyRequestSubmitToNodeAuthorityCmd extends RequestFlowCommonCommand<Boolean> {
    public VerifyRequestSubmitToNodeAuthorityCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null current node makes the call on the next line throw, so the method does not reach
        // its result.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // The returned reject configuration is not stored and does not change the result.
        userCurrentNode.getRejectConfig();
        return true;
    }
}
