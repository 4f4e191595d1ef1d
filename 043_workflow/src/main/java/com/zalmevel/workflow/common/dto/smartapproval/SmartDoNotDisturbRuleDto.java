/*
 * Carries a smart-approval rule for one workflow id with its single node-set configuration. It
 * also holds a map with Long keys to further node-set configurations. Both forms sit side by side,
 * and nothing here keeps them consistent.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import java.io.Serializable;
import java.util.Map;

/**
 * 智能审批-免打扰规则的dto
 */
public class SmartDoNotDisturbRuleDto implements Serializable {

    //流程id
    private Long workflowId;

    private DisturbNodeSetDto disturbNodeSetDto;

    private Map<Long, DisturbNodeSetDto> mulWorkflowRules;

    /**
     * workflowId is boxed, so it stays null until set, unlike the primitive ids elsewhere in this
     * package.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public DisturbNodeSetDto getDisturbNodeSetDto() {
        return disturbNodeSetDto;
    }

    public void setDisturbNodeSetDto(DisturbNodeSetDto disturbNodeSetDto) {
        this.disturbNodeSetDto = disturbNodeSetDto;
    }

    public Map<Long, DisturbNodeSetDto> getMulWorkflowRules() {
        return mulWorkflowRules;
    }

    public void setMulWorkflowRules(Map<Long, DisturbNodeSetDto> mulWorkflowRules) {
        this.mulWorkflowRules = mulWorkflowRules;
    }
}
