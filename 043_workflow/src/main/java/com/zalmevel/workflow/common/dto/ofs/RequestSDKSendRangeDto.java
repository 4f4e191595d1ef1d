/*
 * Holds the selection for an SDK data push: request ids, user ids, a tenant key, a dimension
 * string and creation-time strings, with no checks on any of them. The four-argument constructor
 * fills all but the creation-time list, and the no-argument one leaves every field null for
 * filling through setters.
 */
package com.zalmevel.workflow.common.dto.ofs;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * sdk数据推送参数实体
 *
 */

@ApiModel(description = "sdk数据推送参数实体")
public class RequestSDKSendRangeDto implements Serializable {

    private static final long serialVersionUID = -2425891556519283275L;
    /**
     * 请求id集合
     */
    private List<Long> requestIds;
    /**
     * 租户key
     */
    private String tenantKey;
    /**
     * 人员id集合
     */
    private List<Long> userIds;
    /**
     * 流程维度
     */
    private String dimension;
    // 创建时间
    private List<String> createdatetime;

    /**
     * createdatetime stays null here and must be set with its setter; the lists are stored as
     * passed, so later changes by the caller show through.
     */
    public RequestSDKSendRangeDto(List<Long> requestIds, String tenantKey, List<Long> userIds, String dimension) {
        this.requestIds = requestIds;
        this.tenantKey = tenantKey;
        this.userIds = userIds;
        this.dimension = dimension;
    }

    public RequestSDKSendRangeDto() {
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public List<String> getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(List<String> createdatetime) {
        this.createdatetime = createdatetime;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and lists are not, so a null tenant key prints as
        // tenantKey='null' and a null list as requestIds=null.
        return "RequestSDKSendRangeDto{" +
                "requestIds=" + requestIds +
                ", tenantKey='" + tenantKey + '\'' +
                ", userIds=" + userIds +
                ", dimension='" + dimension + '\'' +
                ", createdatetime=" + createdatetime +
                '}';
    }
}
