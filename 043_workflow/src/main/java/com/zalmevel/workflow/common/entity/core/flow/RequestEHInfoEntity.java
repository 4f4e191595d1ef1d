/*
 * Holds three settings tied to a node: the node id, an operator given as a single string, and a
 * sign type code.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;

public class RequestEHInfoEntity implements Serializable {
    private Long ehSetNodeId;
    private String ehSetOperator;
    /**
     * 0图片，1痕迹
     */
    private int ehSignType;

    public Long getEhSetNodeId() {
        return ehSetNodeId;
    }

    public void setEhSetNodeId(Long ehSetNodeId) {
        this.ehSetNodeId = ehSetNodeId;
    }

    public String getEhSetOperator() {
        return ehSetOperator;
    }

    public void setEhSetOperator(String ehSetOperator) {
        this.ehSetOperator = ehSetOperator;
    }

    /**
     * The sign type is an int, so it reads 0 until set, which is the first code in the field
     * comment.
     */
    public int getEhSignType() {
        return ehSignType;
    }

    public void setEhSignType(int ehSignType) {
        this.ehSignType = ehSignType;
    }
}
