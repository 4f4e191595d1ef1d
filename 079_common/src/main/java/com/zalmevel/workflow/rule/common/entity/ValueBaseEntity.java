package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import java.util.List;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One side of a comparison: where its value comes from (valueOption), its type, the stored value
 * and text, and, once mapped to a request, the context ids it reads (mapObjectId).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ValueBaseEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long conditionId;

    private long expressionBaseid;

    private ConditionValueOption valueOption;

    private ConditionValueType valueType;

    private ConditionBrowserType browserType;

    private String value;

    private String valueText;

    private String mapObjectId;

    private boolean detail;

    private boolean total;

    private boolean custom;

    private boolean valueCount;

    private int dataSrc;

    private List<FunctionParamEntity> functionParamList;
}
