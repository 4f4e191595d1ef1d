package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import java.util.List;
import java.util.Map;

/**
 * RPC interface of WfpAssignFlowRest; its methods are those that WfpAssignFlowRestImpl implements.
 */
public interface WfpAssignFlowRest {

    WfpAssignFlowRpcDto getAssignFlowInfo(long workflowId, long nodeId, long userId);

    List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneList(long workflowId, long nodeId, long userId);

    Map<Long, WfpReceiverRangeRpcDto> getAssignFlowAloneReceiverList(long workflowId, long nodeId, long userId);

    WfpAssignParallelRpcDto getAssignFlowParallelInfo(long workflowId, long nodeId, long userId);
}
