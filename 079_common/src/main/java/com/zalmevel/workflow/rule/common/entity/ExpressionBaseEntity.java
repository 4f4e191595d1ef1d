package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One comparison of a condition: the data value compared with element value 1 (and, for ranges,
 * element value 2), with the compare options, the employee conversion, the contain type and the
 * detail-row option.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExpressionBaseEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long conditionId;

    private long dataValueId;

    private long elementValue1Id;

    private long elementValue2Id;

    private CompareType compareOption1;

    private CompareType compareOption2;

    private ConditionTypeHrm typeHrm;

    private ConditionContainType containType;

    private ConditionDetailOption detailOption;

    private int dataSrc;

    private ValueBaseEntity dataValueEntity;

    private ValueBaseEntity elementValue1;

    private ValueBaseEntity elementValue2;
}
