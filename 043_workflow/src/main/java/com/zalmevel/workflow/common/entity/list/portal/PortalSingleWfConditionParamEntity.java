package com.zalmevel.workflow.common.entity.list.portal;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalSingleWfConditionParamEntity implements Serializable {

    private List<Long> allVersionWorkflowIds;
    private long workflowId;
    private boolean hasSingleCondition;
    /** The saved filter setting of the flow (its "filter" map). */
    private Map<String, Object> conditions;
    /** Whether conditions without a value still count. */
    private boolean filterIsNull;
    /** Whether the filter holds form field conditions (their ids hold "C_"). */
    private boolean containFormCondition;
    /** The form the flow's form conditions are on. */
    private long formId;
    /** The form field ids of the filter. */
    private Set<String> mainFields;
}
