/*
 * Holds the latest trace time, the last feedback operator and feedback time, and a list of
 * operator IDs as one serializable value. Every accessor reads or writes a single field with no
 * checks, so each field stays null until it is set.
 */
package com.zalmevel.workflow.common.dto.list.compensate;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing a field changes it.
 */
public class WflCompensateContentDto implements Serializable {

    /**
     * 最后评论时间(流转痕迹)
     */
    private LocalDateTime lastCommentTime;
    /**
     * 最后流转反馈人
     */
    private Long lastFeedBackOperator;
    /**
     * 最后流转反馈时间
     */
    private LocalDateTime lastFeedBackDatetime;

    /**
     * 操作人ID
     */
    private List<Long> operateIds;


    public LocalDateTime getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(LocalDateTime lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public Long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

    public void setLastFeedBackOperator(Long lastFeedBackOperator) {
        this.lastFeedBackOperator = lastFeedBackOperator;
    }

    /**
     * Returns the very list the setter stored, so changes made through it show in this object.
     */
    public List<Long> getOperateIds() {
        return operateIds;
    }

    public void setOperateIds(List<Long> operateIds) {
        this.operateIds = operateIds;
    }

    public LocalDateTime getLastFeedBackDatetime() {
        return lastFeedBackDatetime;
    }

    public void setLastFeedBackDatetime(LocalDateTime lastFeedBackDatetime) {
        this.lastFeedBackDatetime = lastFeedBackDatetime;
    }
}
