package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A node of a condition's expression tree: a group of child expressions or one base expression.
 */
@Data
public class ExpressionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long conditionId;

    private String expIds;

    private String expBaseId;

    private ConditionRelation relation;

    private boolean root;

    private int dataSrc;

    private String tenantKey;

    private List<Object> childrens;
}
