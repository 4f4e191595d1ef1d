package com.zalmevel.workflow.rule.common.entity;

import java.util.List;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Maps one condition value to the request's context (field or variable id) for one use of the
 * condition (mapId within mapBaseId), with the function parameters when the value is a function.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ValueMapEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long mapBaseId;

    private long mapId;

    private long conditionId;

    private long valueId;

    private String contextId;

    private int valueCount;

    private int dataSrc;

    private List<FunctionParamEntity> functionParamList;
}
