/*
 * Carries the parameters of a data build call: the caller source, the tenant key, the operating
 * user, and two id lists, one of requests and one of workflow types. It is a plain serializable
 * bean with accessors and a toString that prints every field.
 */
package com.zalmevel.workflow.common.entity.list.es;

import java.io.Serializable;
import java.util.List;

public class RequestEsBuildDataEntity implements Serializable {

    /**
     * A fixed serialization version; changing it makes objects serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3256406566875568795L;

    // 调用来源
    private String source;
    // 租户编码
    private String tenantKey;
    // 操作人
    private Long opUserId;
    // 请求id列表
    private List<Long> requestIdList;
    // 流程类型id列表
    private List<Long> workflowIdList;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(Long opUserId) {
        this.opUserId = opUserId;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the returned list
     * are seen by this object.
     */
    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public List<Long> getWorkflowIdList() {
        return workflowIdList;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    @Override
    public String toString() {
        return "RequestEsBuildDataEntity{" +
                "source='" + source + '\'' +
                ", tenantKey='" + tenantKey + '\'' +
                ", opUserId=" + opUserId +
                ", requestIdList=" + requestIdList +
                ", workflowIdList=" + workflowIdList +
                '}';
    }
}
