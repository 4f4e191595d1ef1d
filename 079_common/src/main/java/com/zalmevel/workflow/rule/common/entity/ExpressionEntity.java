package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import java.util.ArrayList;
import java.util.List;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A node of a condition's expression tree: a group of child expressions or one base expression.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExpressionEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long conditionId;

    private String expIds;

    private String expBaseId;

    private ConditionRelation relation;

    private boolean root;

    private int dataSrc;

    private List<Object> childrens = new ArrayList<>();
}
