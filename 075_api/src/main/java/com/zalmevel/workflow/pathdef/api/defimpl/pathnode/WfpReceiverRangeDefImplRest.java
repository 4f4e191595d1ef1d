/*
 * Implements WfpReceiverRangeRest, and its single lookup returns null for any workflow key, node
 * key, scene value or tenant key.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;

public class WfpReceiverRangeDefImplRest implements WfpReceiverRangeRest {


    public WfpReceiverRangeDefImplRest() {
    }

    @Override
    public WfpReceiverRangeRpcDto getReceiverRangeInfo(long wfKey, long nodeKey, ReceiverRangeSceneEnum receiverRangeSceneEnum, long tenantKey) {
        return null;
    }

}
