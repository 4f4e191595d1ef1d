/*
 * Carries the inputs of one list query, namely a list of request ids, a user id and a boolean
 * flag, each stored by reference as given and read back unchanged through plain accessors, and can
 * be serialised as a Java object.
 */
package com.zalmevel.workflow.common.entity.list.api;

import java.io.Serializable;
import java.util.List;

public class RequestListParamEntity implements Serializable {

    private static final long serialVersionUID = 9189775299017102900L;
    private List<Long> requestIds;
    private Long userId;
    /**
     * A primitive boolean, so it reads false until setBelongToShowData is called and can never be
     * null.
     */
    private boolean belongToShowData;
    
    
    public List<Long> getRequestIds() {
        return requestIds;
    }
    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }
    public Long getUserId() {
        return userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public boolean isBelongToShowData() {
        return belongToShowData;
    }
    public void setBelongToShowData(boolean belongToShowData) {
        this.belongToShowData = belongToShowData;
    }
    
    
}
