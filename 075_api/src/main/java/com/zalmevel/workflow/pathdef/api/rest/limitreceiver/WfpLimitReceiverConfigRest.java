/*
 * Declares one lookup that returns the receiver-count limit settings for a single workflow node.
 */
package com.zalmevel.workflow.pathdef.api.rest.limitreceiver;

import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;

import io.swagger.annotations.ApiOperation;

/**
 * 判断接收人数量配置
 */

public interface WfpLimitReceiverConfigRest {

    /**
     * Both ids are primitive longs, so a caller can never pass null for either.
     */
    @ApiOperation(value="获取接收人数量限制信息")
    WfpLimitReceiverRpcDTO getLimitReceiverConfig(long nodeId,long workflowId);
}
