/*
 * Computes branch start nodes for a workflow by handing a parameter object to
 * NodeForkServiceImpl.calNodeForkBranchStart and returning the Long-to-Long map from its result.
 * Only workflowId and requestId are passed on, together with two flags that this command sets
 * itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkBranchStartResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.Map;

public class CalSingleNodeBranchStartNodeCmd extends AbstractCommonCommand<Map<Long, Long>> {

    private  long  workflowId;
    private  long  requestId;
    private  long  nodeId;

    public CalSingleNodeBranchStartNodeCmd( long workflowId, long requestId, long nodeId  , WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId =nodeId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Long> execute(CommandContext commandContext) {

        //计算分支的开始节点
        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
        calNodeForkRelateParamDto.setWorkflowId(workflowId);
        calNodeForkRelateParamDto.setRequestId(requestId);
        // needUpdate is always false here, whatever the caller wants.
        calNodeForkRelateParamDto.setNeedUpdate(false);
        // Free-node calculation is asked for only with a positive requestId; for example,
        // requestId 0 yields false.
        calNodeForkRelateParamDto.setNeedCalFree(requestId > 0);
        // The service instance is obtained through ServiceUtil for the current user instead of
        // being injected.
        WfpCalNodeForkBranchStartResult  wfpCalNodeForkBranchStartResult = ServiceUtil.getService(NodeForkServiceImpl.class, user).calNodeForkBranchStart(calNodeForkRelateParamDto);
        return wfpCalNodeForkBranchStartResult.getResult();
    }
}
