/*
 * Describes a workflow together with its form, with a name and description, for API data about
 * invoice paths. Swagger annotations supply the field documentation.
 */
package com.zalmevel.workflow.common.dto.invoice;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "包含发票路径的数据对象")
public class InvoicePathDto implements Serializable {
    /**
     * 审批流id
     */
    @ApiModelProperty(value = "审批流id")
    private Long workflowId;

    /**
     * 审批流名称
     */
    @ApiModelProperty(value = "审批流名称")
    private String workflowName;

    /**
     * 描述
     */
    @ApiModelProperty(value = "审批流描述")
    private String desc;

    /**
     * 表单id
     */
    @ApiModelProperty(value = "表单id")
    private Long formId;

    /**
     * 表单名称
     */
    @ApiModelProperty(value = "表单名称")
    private String formName;

    /**
     * workflowId and formId are boxed Longs, so a missing id stays null instead of becoming 0.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
