package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Maps one condition value to the request's context (field or variable id) for one use of the
 * condition (mapId within mapBaseId), with the function parameters when the value is a function.
 */
@Data
public class ValueMapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long mapBaseId;

    private long mapId;

    private long conditionId;

    private long valueId;

    private String contextId;

    private int valueCount;

    private int dataSrc;

    private String tenantKey;

    private List<FunctionParamEntity> functionParamList;
}
