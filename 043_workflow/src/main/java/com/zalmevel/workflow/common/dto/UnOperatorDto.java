/*
 * Serializable holder of one row of operator data for a request. It holds the request and user
 * ids, an agent user id, a remark flag kept as text, a display order and an id in string form.
 */
package com.zalmevel.workflow.common.dto;

import java.io.Serializable;

public class UnOperatorDto implements Serializable {

    /**
     * Every field is a wrapper or a string and starts as null, so ids and showOrder must be
     * null-checked before they are unboxed.
     */
    private Long requestId;

    private Long beAgentUserId;

    /**
     * Stored as a String rather than a boolean, so callers compare its text instead of testing it.
     */
    private String isRemark;

    private Long userId;

    private Integer showOrder;

    private String idStr;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(Long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public String getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(String isRemark) {
        this.isRemark = isRemark;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }
}
