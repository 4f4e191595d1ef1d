/*
 * Asks RequestSelectNextFlowUtil for the nodes the current user may send the request to next, and
 * records how long that call took in the command log. It then stores the result on the shared
 * running data, both as a list and as a map keyed by node id, so later commands such as
 * GetCommonConfigCmd can read it.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述: 获取可选下一办理节点
 */

public class GetCanSelectNodeCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {

    public GetCanSelectNodeCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {

        long before = System.currentTimeMillis();
        // requestId, workflowId, userCurrentNodeId and user are inherited fields; the system
        // context comes from the same running data that receives the result.
        List<WfpNodeBaseEntity> canSelectNodes = requestSelectNextFlowUtil.getCanSelectNodes(requestId, workflowId, userCurrentNodeId, user, runningData.getSystemContext());
        long after = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg(
                "getCanSelectNodes耗时:"+(after-before));
        runningData.setCanSelectNodes(canSelectNodes);
        // With a null or empty list the id map is left untouched; two nodes with the same id would
        // leave only the later one in the map.
        if(canSelectNodes!=null && canSelectNodes.size()>0){
            canSelectNodes.forEach(node->{runningData.getCanSelectNodeMap().put(node.getId(),node);});
        }
        cmdExecuteLog.setEnd(LocalDateTime.now());
        return runningData;
    }

}
