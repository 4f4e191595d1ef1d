/*
 * Describes one flow outside the workflow module within a batch submit. It holds the external
 * system code and request code, plus the instance id, user id, flow name and module flag.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("批量提交非流程模块参数对象")
public class BatchUnifyParamEntity implements Serializable {

    private static final long serialVersionUID = -261305752055143445L;

    /**
     * The two String fields stay null until set. Nothing here checks them for empty or blank
     * values.
     */
    @ApiModelProperty(value = "异构系统标识")
    private String sysCode;

    @ApiModelProperty(value = "请求标识")
    private String requestCode;

    /**
     * requestId, userId and module are primitives, so an unset value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    @ApiModelProperty(value = "流程实例id")
    private long requestId;

    @ApiModelProperty(value = "用户Id")
    private long userId;

    @ApiModelProperty(value = "流程名称")
    private String requestName;

    @ApiModelProperty(value = "模块标识")
    private int module;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
