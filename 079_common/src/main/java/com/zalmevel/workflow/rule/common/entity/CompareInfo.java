package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A record of a condition whose old (Drools) and new rule results differ: the condition and the
 * text CompareInfoThread builds.
 */
@Data
@NoArgsConstructor
public class CompareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long conditionId;

    private String tenantKey;

    private String compareInfo;

    private ConditionBaseEntity conditionBase;

    public CompareInfo(ConditionBaseEntity conditionBase, String compareInfo) {
        this.conditionBase = conditionBase;
        this.conditionId = conditionBase == null ? null : conditionBase.getId();
        this.tenantKey = conditionBase == null ? null : conditionBase.getTenantKey();
        this.compareInfo = compareInfo;
    }
}
