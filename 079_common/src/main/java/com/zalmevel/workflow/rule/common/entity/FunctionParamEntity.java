package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import java.io.Serializable;
import java.util.Map;
import lombok.Data;

/**
 * One parameter given to a function value: its position (orders), where its value comes from
 * (valueoption) and the value (a literal, or the field/variable id to read).
 */
@Data
public class FunctionParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long dataId;

    private long mapBaseId;

    private long mapId;

    private int orders;

    private ConditionValueOption valueoption;

    private String dataValue;

    private String dataValueText;

    private Map<String, Object> otherParams;

    private String tenantKey;
}
