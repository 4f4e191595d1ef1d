/*
 * Holds three request inputs, a workflow id, an isDel flag and an employee, each stored and
 * returned unchanged with no defaults.
 */
package com.zalmevel.workflow.common.dto.esb;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class GetFormFieldParamsDto implements Serializable {

    @ApiModelProperty(value = "路径id")
    private Long workflowId;

    /**
     * Boxed Integer, like workflowId a Long: both stay null until set, so null and 0 are distinct
     * values for a reader to handle.
     */
    @ApiModelProperty(value = "是否删除")
    private Integer isDel;

    @ApiModelProperty(value = "操作者")
    private SimpleEmployee employee;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }
}
