package com.zalmevel.workflow.common.dto.smartapproval;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Condition of a smart approval check: workflow, node, user and rule users.
 */
@Data
public class SmartApprovalConditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;

    private long nodeId;

    private long userId;

    private List<Long> ruleUserIds;
}
