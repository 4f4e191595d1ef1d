/*
 * Wraps a save request for the additional actions of one workflow. It carries the workflow id, the
 * user id, a setting-entry string and the list of AddActionDetailParamsDto entries to apply.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class AddActionParamsDto implements Serializable {


    /**
     * workflowId and userId are primitives, so values missing from input become 0, not null.
     */
    @ApiModelProperty("流程id")
    private long workflowId;

    /**
     * Holds full detail entries, not bare ids, and stays null until set.
     */
    @ApiModelProperty("动作流id")
    private List<AddActionDetailParamsDto> addActionDetailParamsDtos;

    @ApiModelProperty("用户id")
    private long userId;

    /**
     * A free-form string; no allowed values are checked here.
     */
    @ApiModelProperty("设置入口")
    private String settingEntry;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<AddActionDetailParamsDto> getAddActionDetailParamsDtos() {
        return addActionDetailParamsDtos;
    }

    public void setAddActionDetailParamsDtos(List<AddActionDetailParamsDto> addActionDetailParamsDtos) {
        this.addActionDetailParamsDtos = addActionDetailParamsDtos;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSettingEntry() {
        return settingEntry;
    }

    public void setSettingEntry(String settingEntry) {
        this.settingEntry = settingEntry;
    }
}
