/*
 * Stores four order strings on top of the BaseEntity fields, one each for trigger timing,
 * pre-processing, post-processing and trigger operations, each with a plain getter and setter.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class ActionFlowOrderEntity extends BaseEntity implements Serializable {

    /**
     * 触发时机顺序
     */
    private String triggerTimeOrder;

    /**
     * 预处理执行顺序
     */
    private String preOrder;

    /**
     * 集成操作后处理执行顺序
     */
    private String afterOrder;

    /**
     * 触发操作执行顺序
     */
    private String linkOrder;

    /**
     * Each order is kept as an opaque string that this class neither parses nor checks, so its
     * format is whatever the writer stores, and an unset order reads null.
     */
    public String getTriggerTimeOrder() {
        return triggerTimeOrder;
    }

    public void setTriggerTimeOrder(String triggerTimeOrder) {
        this.triggerTimeOrder = triggerTimeOrder;
    }

    public String getPreOrder() {
        return preOrder;
    }

    public void setPreOrder(String preOrder) {
        this.preOrder = preOrder;
    }

    public String getAfterOrder() {
        return afterOrder;
    }

    public void setAfterOrder(String afterOrder) {
        this.afterOrder = afterOrder;
    }

    public String getLinkOrder() {
        return linkOrder;
    }

    public void setLinkOrder(String linkOrder) {
        this.linkOrder = linkOrder;
    }
}
