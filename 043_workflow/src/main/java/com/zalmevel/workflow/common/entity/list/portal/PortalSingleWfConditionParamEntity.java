package com.zalmevel.workflow.common.entity.list.portal;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalSingleWfConditionParamEntity implements Serializable {

    private List<Long> allVersionWorkflowIds;
    private long workflowId;
    private boolean hasSingleCondition;
    private String conditions;
    private String filterIsNull;
}
