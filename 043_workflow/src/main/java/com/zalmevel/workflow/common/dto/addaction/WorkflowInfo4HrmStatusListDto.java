/*
 * Holds one row of the workflow list used by the human resources view. The row has the workflow id
 * plus text for its name, form, form type, subcompany, status, last-modified date and workflow
 * type. Each value is stored and returned by reference through paired getters and setters, and the
 * class has no checks or derived values.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 人力资源列表渲染需要的信息
 */
@ApiModel(value = "人力资源列表渲染需要的信息")
public class WorkflowInfo4HrmStatusListDto implements Serializable {

    @ApiModelProperty(value = "路径id")
    private long workflowId;
    @ApiModelProperty(value = "路径名称")
    private String workflowName;
    @ApiModelProperty(value = "对应表单名称")
    private String formName;
    @ApiModelProperty(value = "表单类型")
    private String formTypeName;
    /**
     * subcompany and status are text here, while the matching query parameters in
     * WorkflowInfo4HrmStatusListParamDto take a Long and an Integer, so values read from a row
     * cannot be passed back as filters without conversion.
     */
    @ApiModelProperty(value = "所属分部")
    private String subcompany;
    @ApiModelProperty(value = "流程状态")
    private String status;
    /**
     * lastModifiedDate is a String, so this class enforces no date format.
     */
    @ApiModelProperty(value = "最后修改日期")
    private String lastModifiedDate;
    @ApiModelProperty(value = "路径类型")
    private String workflowType;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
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

    public String getFormTypeName() {
        return formTypeName;
    }

    public void setFormTypeName(String formTypeName) {
        this.formTypeName = formTypeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public String getSubcompany() {
        return subcompany;
    }

    public void setSubcompany(String subcompany) {
        this.subcompany = subcompany;
    }
}
