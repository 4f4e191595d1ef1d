/*
 * Bundles query-style criteria into one serializable, mutable bean: a tenant key, a delete type, a
 * user id, lists of status and belongType codes, a stopFlowData string and a free-form otherParams
 * map. It does no validation or filtering itself, so the code that reads it interprets the values.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.condition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpPathCondition implements Serializable {

    private String tenantKey;
    private int deleteType;
    private String stopFlowData;
    /**
     * The map is stored and returned by reference without a copy, so changes the caller makes
     * after setOtherParams show up through getOtherParams and toString.
     */
    private Map<String, Object> otherParams;
    private long userId;
    /**
     * This list stays null until it is set, and a null list and an empty list are different states
     * that readers must handle separately; belongType behaves the same way.
     */
    private List<Integer> status;
    private List<Integer> belongType;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public List<Integer> getBelongType() {
        return belongType;
    }

    public void setBelongType(List<Integer> belongType) {
        this.belongType = belongType;
    }

    public String getStopFlowData() {
        return stopFlowData;
    }

    public void setStopFlowData(String stopFlowData) {
        this.stopFlowData = stopFlowData;
    }

    @Override
    public String toString() {
        return "WfpPathCondition{" +
                ", tenantKey='" + tenantKey + '\'' +
                ", deleteType=" + deleteType +
                ", stopFlowData='" + stopFlowData + '\'' +
                ", otherParams=" + otherParams +
                ", userId=" + userId +
                ", status=" + status +
                ", belongType=" + belongType +
                '}';
    }
}
