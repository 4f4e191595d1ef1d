/*
 * Carries a status update for a workflow's additional actions: the workflow id, a list of
 * AddActionStatusDto items, the user id and an update-source string.
 */
package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;

public class AddActionStatusUpdateDto implements Serializable {
    /**
     * Every field is an object type, so each stays null when absent from input, unlike the
     * primitive ids in AddActionParamsDto.
     */
    private Long workflowId;
    private List<AddActionStatusDto> datas;
    private Long userId;
    private String updateSource;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public List<AddActionStatusDto> getDatas() {
        return datas;
    }

    public void setDatas(List<AddActionStatusDto> datas) {
        this.datas = datas;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUpdateSource() {
        return updateSource;
    }

    public void setUpdateSource(String updateSource) {
        this.updateSource = updateSource;
    }
}
