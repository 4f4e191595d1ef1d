/*
 * Adds two flags to the shared batch parameters for a batch transfer: whether feedback is needed
 * and whether the transfer goes to one user.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description 批量转办实体类
 */
@ApiModel("批量转办实体类")
public class BatchTurnTodoEntity extends BatchOperateBaseEntity implements Serializable {

    private static final long serialVersionUID = -3154969041570245699L;

    /**
     * Both flags are boxed Integer, so they can be null. Unboxing an unset value into an int
     * throws NullPointerException.
     */
    @ApiModelProperty(value = "是否需要反馈")
    private Integer isNeedBack;

    @ApiModelProperty(value = "是否一个人")
    private Integer isOneUser;

    public Integer getIsNeedBack() {
        return isNeedBack;
    }

    public void setIsNeedBack(Integer isNeedBack) {
        this.isNeedBack = isNeedBack;
    }

    public Integer getIsOneUser() {
        return isOneUser;
    }

    public void setIsOneUser(Integer isOneUser) {
        this.isOneUser = isOneUser;
    }
}
