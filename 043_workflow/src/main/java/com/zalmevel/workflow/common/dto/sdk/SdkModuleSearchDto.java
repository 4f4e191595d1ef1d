/*
 * Query parameters for looking up the SDK modules the flow integrates with, filtered by pay status
 * and by user id.
 */
package com.zalmevel.workflow.common.dto.sdk;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 获取流程对接sdk模块的请求参数
 */
@ApiModel(value = "获取流程对接sdk模块的请求参数")
public class SdkModuleSearchDto implements Serializable {

    /**
     * Uses a boxed Boolean so that null can mean both paid and unpaid modules, while true or false
     * selects one group.
     */
    @ApiModelProperty(value = "是否付费 null: 付费 + 未付费, true: 付费, false: 未付费")
    private Boolean pay;

    @ApiModelProperty(value = "用户id")
    private Long userId;

    public Boolean getPay() {
        return pay;
    }

    public void setPay(Boolean pay) {
        this.pay = pay;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
