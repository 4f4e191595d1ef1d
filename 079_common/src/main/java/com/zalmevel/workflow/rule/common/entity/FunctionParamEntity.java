package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One parameter given to a function value: its position (orders), where its value comes from
 * (valueoption) and the value (a literal, or the field/variable id to read).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FunctionParamEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long dataId;

    private long mapBaseId;

    private long mapId;

    private int orders;

    private ConditionValueOption valueoption;

    private String dataValue;

    private String dataValueText;

    private String otherParams;
}
