/*
 * Serializable parameter bean for a custom listener that picks a flow target: it carries the
 * target node id, the operator and copy-to operator groups as lists of string-keyed maps, and two
 * int settings.
 */
package com.zalmevel.workflow.common.entity.core.flow.custom;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 选择流程类型，自定义侦听器入参实体entity
 */
public class CustomSelectFlowParamEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
     * as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 7225158233241172198L;

    /**
     * 目标节点id
     */
    private long targetNodeId;
    /**
     * 操作者组和操作者组明细
     */
    private List<Map<String, Object>> operators;
    /**
     * 抄送范围设置操作者组和操作者组明细
     */
    private List<Map<String, Object>> ccOperators;
    /**
     * 签字意见排序
     */
    private int signOrder;
    /**
     * 抄送方式
     */
    private int ccType;

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * entity; null until set.
     */
    public List<Map<String, Object>> getOperators() {
        return operators;
    }

    public void setOperators(List<Map<String, Object>> operators) {
        this.operators = operators;
    }

    public List<Map<String, Object>> getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(List<Map<String, Object>> ccOperators) {
        this.ccOperators = ccOperators;
    }

    public int getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(int signOrder) {
        this.signOrder = signOrder;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }
}
