package com.zalmevel.workflow.common.entity.bridge;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 请求创建完成时信息: the flow payload of the created request (as BridgeFlowInterceptorParamDto) with its
 * creator.
 */
public class BridgeRequestCreateEndParamDto extends BridgeFlowInterceptorParamDto implements Serializable {

    @ApiModelProperty(value = "创建人id")
    private long creatorId;

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }
}
