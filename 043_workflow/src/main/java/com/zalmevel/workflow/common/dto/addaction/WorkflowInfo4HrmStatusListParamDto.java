/*
 * Gathers the filters and paging for querying the human resources workflow list: action ids,
 * workflow type, form id and type, subcompany, status, a last-modified date window and the user,
 * plus page number and page size. The filters use boxed types or a list, so each can be left null.
 * userId, pages and size are primitives that always hold a value. toString prints every field on
 * one line, which suits logging a whole query.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 人力资源列表查询参数
 */

@ApiModel("查询人力资源列表查询参数")
public class WorkflowInfo4HrmStatusListParamDto implements Serializable {

    @ApiModelProperty(value = "动作流id")
    private List<Long> actionIds;
    @ApiModelProperty(value = "路径类型")
    private String workflowType;
    @ApiModelProperty(value = "表单Id")
    private Long formId;
    @ApiModelProperty(value = "表单类型")
    private Integer formType;
    @ApiModelProperty(value = "所属分部")
    private Long subcompany;
    @ApiModelProperty(value = "流程状态")
    private Integer status;
    /**
     * The date window is three free-form strings: a type and the start and end bounds. Nothing
     * here parses them or checks that the start comes before the end.
     */
    @ApiModelProperty(value = "最后修改日期类型")
    private String lastModifiedDateType;
    @ApiModelProperty(value = "最后修改日期范围 开始时间")
    private String lastModifiedStartDate;
    @ApiModelProperty(value = "最后修改日期范围 结束时间")
    private String lastModifiedEndDate;
    @ApiModelProperty(value = "最后修改日期范围 结束时间")
    private long userId;

    @ApiModelProperty(value = "页数")
    private int pages = 1;
    @ApiModelProperty(value = "条数")
    private int size = 10;

    public List<Long> getActionIds() {
        return actionIds;
    }

    public void setActionIds(List<Long> actionIds) {
        this.actionIds = actionIds;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }

    public Long getSubcompany() {
        return subcompany;
    }

    public void setSubcompany(Long subcompany) {
        this.subcompany = subcompany;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLastModifiedDateType() {
        return lastModifiedDateType;
    }

    public void setLastModifiedDateType(String lastModifiedDateType) {
        this.lastModifiedDateType = lastModifiedDateType;
    }

    public String getLastModifiedStartDate() {
        return lastModifiedStartDate;
    }

    public void setLastModifiedStartDate(String lastModifiedStartDate) {
        this.lastModifiedStartDate = lastModifiedStartDate;
    }

    public String getLastModifiedEndDate() {
        return lastModifiedEndDate;
    }

    public void setLastModifiedEndDate(String lastModifiedEndDate) {
        this.lastModifiedEndDate = lastModifiedEndDate;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null values print as null, so a null
        // workflowType shows as workflowType='null'.
        return "WorkflowInfo4HrmStatusListParamDto{" +
                "actionIds=" + actionIds +
                ", workflowType='" + workflowType + '\'' +
                ", formId=" + formId +
                ", formType=" + formType +
                ", subcompany=" + subcompany +
                ", status=" + status +
                ", lastModifiedDateType='" + lastModifiedDateType + '\'' +
                ", lastModifiedStartDate='" + lastModifiedStartDate + '\'' +
                ", lastModifiedEndDate='" + lastModifiedEndDate + '\'' +
                ", userId=" + userId +
                ", pages=" + pages +
                ", size=" + size +
                '}';
    }
}
