/*
 * Serializable bean for the custom rule settings. It holds a tenantKey, a controlMode text and an
 * allowWorkflows text, each annotated for Swagger docs and with ElogTransform labels.
 */
package com.zalmevel.workflow.common.entity.smart;

import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("用户自定义审批规则设置")
@ElogTransform(name = "用户自定义审批规则设置", labelId = 179892)
public class SmartCustomRecordLogEntity implements Serializable {
    /**
     * The field tagged as the key here is the String tenantKey, not a long id, so it needs no
     * ToStringSerializer. Like the key fields in the other log beans, it has ignore = true.
     */
    @ApiModelProperty("主键")
    @ElogTransform(name = "主键",labelId = 11163,ignore = true)
    private String tenantKey;

    @ApiModelProperty("“规则校验结果显示在签字意见中”自定义设置")
    @ElogTransform(name = "“规则校验结果显示在签字意见中”自定义设置", labelId = 244695)
    private String controlMode;

    @ApiModelProperty("允许智能审批处理的工作流范围")
    @ElogTransform(name = "允许智能审批处理的工作流范围", labelId = 244700)
    private String allowWorkflows;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getControlMode() {
        return controlMode;
    }

    /**
     * Held as a String here, while WfpSmartGlobal keeps controlMode as an int code.
     */
    public void setControlMode(String controlMode) {
        this.controlMode = controlMode;
    }

    public String getAllowWorkflows() {
        return allowWorkflows;
    }

    public void setAllowWorkflows(String allowWorkflows) {
        this.allowWorkflows = allowWorkflows;
    }
}
