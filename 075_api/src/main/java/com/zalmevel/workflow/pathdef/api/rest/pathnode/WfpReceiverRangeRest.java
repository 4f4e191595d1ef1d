/*
 * Fetches the receiver range for one node of a workflow, narrowed by a scene enum and a numeric
 * operate type.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;

public interface WfpReceiverRangeRest {

    WfpReceiverRangeRpcDto getReceiverRangeInfo(long workflowId, long nodeId, ReceiverRangeSceneEnum scene, long operateType);

}
