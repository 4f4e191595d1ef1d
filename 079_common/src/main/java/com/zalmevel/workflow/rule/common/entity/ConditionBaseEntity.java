package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One condition: its texts, where it belongs (source, sourceId), its expression tree, the DRL
 * generated from that tree, or a plain SQL where clause instead of an expression.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ConditionBaseEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String conditionName;

    private String conditionCn;

    private String conditionDesc;

    private ConditionSource source;

    private long sourceId;

    private String sqlWhere;

    private String drl;

    private int dataSrc;

    private int orders;

    private ExpressionEntity expressionEntity;
}
