/*
 * Settles the next nodes for a fork. A non-empty next-node list passes through untouched.
 * Otherwise, when the select-flow parameters ask to merge and the global calculation data records
 * a last branch-merge node, one next-node entry pointing at that merge node is added. In every
 * other case the input is returned as it came, which can be null or empty.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class CalForkEndNodeInfo extends RequestFlowCommonCommand<List<RequestNextNodeInfoEntity>> {
    private List<RequestNextNodeInfoEntity> nextNodeInfoEntities;

    public CalForkEndNodeInfo(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoEntities) {
        super(runtimeData);
        this.nextNodeInfoEntities = nextNodeInfoEntities;
    }

    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        // Nodes already found take priority; the merge node is only a fallback when none were
        // found.
        if(!CollectionUtils.isEmpty(nextNodeInfoEntities)){
            return nextNodeInfoEntities;
        }

        RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();


        boolean toMerge = selectFlowParam.isToMerge();
        CalFlowInfoGlobalEntity calFlowInfoGlobalEntity = runtimeData.getCalFlowInfoGlobalEntity();
        WfpNodeEntity lastBranchMergeNode = calFlowInfoGlobalEntity.getLastBranchMergeNode();
        if(toMerge && lastBranchMergeNode != null) {
            // An existing empty list is reused and mutated; a new list is allocated only when the
            // input was null.
            nextNodeInfoEntities = nextNodeInfoEntities == null ? new ArrayList<>() : nextNodeInfoEntities;
            RequestNextNodeInfoEntity requestNextNodeInfoEntity = new RequestNextNodeInfoEntity();
            requestNextNodeInfoEntity.setNextNode(lastBranchMergeNode);
            nextNodeInfoEntities.add(requestNextNodeInfoEntity);
        }
        // Is still null here when the input was null and the merge condition did not hold.
        return nextNodeInfoEntities;
    }
}
