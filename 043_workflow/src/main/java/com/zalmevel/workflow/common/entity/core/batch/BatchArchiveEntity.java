/*
 * Adds one flag to the shared batch parameters for a forced batch archive: whether the auth-right
 * check is to be skipped.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description 批量强制归档实体类
 */
@ApiModel("批量强制归档实体类")
public class BatchArchiveEntity extends BatchOperateBaseEntity implements Serializable {

    private static final long serialVersionUID = -8947012949118749290L;

    /**
     * A primitive boolean, so a request that omits it reads as false. The name is a negative, so
     * true is the case that waives the check.
     */
    @ApiModelProperty(value = "不需要验证权限")
    private boolean notNeedValidateAuthRight;

    public boolean isNotNeedValidateAuthRight() {
        return notNeedValidateAuthRight;
    }

    public void setNotNeedValidateAuthRight(boolean notNeedValidateAuthRight) {
        this.notNeedValidateAuthRight = notNeedValidateAuthRight;
    }
}
