/*
 * Serializable parameter object describing one title rebuild run: a workflow or a list of
 * workflows, the tenant, a start and end time as strings, a process flag, test-cover and
 * force-update options, the operating user and a free-form params map. Two fields, isFromBasis and
 * timeScope, are deprecated but are still stored, read and printed. The accessors only copy values
 * in and out, and toString renders every field.
 */
package com.zalmevel.workflow.common.entity.list.titleparse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 类作用：工作流标题重构实体
 *
 */
public class RequestTitleRebuildEntity implements Serializable {

    private static final long serialVersionUID = 8759209738754714767L;
    private Long workflowId;
    private String tenantKey;
    /**
     * Primitive and deprecated: it reads false until setIsFromBasis runs. It is stored apart from
     * the Boolean fromBasis below, so setting one never changes the other.
     */
    @Deprecated
    private boolean isFromBasis;

    // 确定是否来自基础表
    private Boolean fromBasis;

    /**
     * Deprecated; startTime and endTime carry the time range as strings, and no conversion between
     * the two forms happens here.
     */
    @Deprecated
    private Integer timeScope;
    private String startTime;
    private String endTime;
    private List<Long> workflowIdList;
    private String processFlag;
    private Boolean coverTest;
    // 强制更新值
    private String forceUpdateValue;

    private Long operateUserId;

    /**
     * The setter stores the given map reference, so later changes the caller makes to that map
     * show through getParams.
     */
    private Map<String, Object> params;

    /**
     * set workflowId
     * @param workflowId workflowId
     */
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * get workflowId
     * @return workflowId
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    /**
     * getTenantKey
     * @return tenantKey
     */
    public String getTenantKey() {
        return tenantKey;
    }

    /**
     * get timeScope
     * @return timeScope
     */
    public Integer getTimeScope() {
        return timeScope;
    }

    /**
     * set tenantKey
     * @param tenantKey tenantKey
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * is isFromBasis
     * @return isFromBasis
     */
    public boolean isFromBasis() {
        // Reads the deprecated primitive field, not fromBasis; getFromBasis returns the Boolean,
        // which may be null.
        return isFromBasis;
    }

    /**
     * set isFromBasis
     * @param fromBasis isFromBasis
     */
    public void setIsFromBasis(boolean fromBasis) {
        // Writes only the deprecated isFromBasis field.
        this.isFromBasis = fromBasis;
    }

    /**
     * get fromBasis
     * @return fromBasis
     */
    public Boolean getFromBasis() {
        return fromBasis;
    }

    /**
     * set fromBasis
     * @param fromBasis fromBasis
     */
    public void setFromBasis(Boolean fromBasis) {
        this.fromBasis = fromBasis;
    }

    public List<Long> getWorkflowIdList() {
        return workflowIdList;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    public void setTimeScope(Integer timeScope) {
        this.timeScope = timeScope;
    }

    public String getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Boolean getCoverTest() {
        return coverTest;
    }

    public void setCoverTest(Boolean coverTest) {
        this.coverTest = coverTest;
    }

    public String getForceUpdateValue() {
        return forceUpdateValue;
    }

    public void setForceUpdateValue(String forceUpdateValue) {
        this.forceUpdateValue = forceUpdateValue;
    }

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and concatenation turns null into the text null.
        // An unset tenantKey therefore prints as tenantKey='null', while an unset coverTest prints
        // as coverTest=null. The list and the map print through their own toString.
        return "RequestTitleRebuildEntity{" +
                "workflowId=" + workflowId +
                ", tenantKey='" + tenantKey + '\'' +
                ", isFromBasis=" + isFromBasis +
                ", fromBasis=" + fromBasis +
                ", timeScope=" + timeScope +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", workflowIdList=" + workflowIdList +
                ", processFlag='" + processFlag + '\'' +
                ", coverTest=" + coverTest +
                ", forceUpdateValue='" + forceUpdateValue + '\'' +
                ", operateUserId=" + operateUserId +
                ", params=" + params +
                '}';
    }
}
