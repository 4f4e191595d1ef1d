/*
 * Carries the input of an open API data query: the user and request, the user's current node and a
 * target node, field ids, and switches for operator-only results, configured operator calculation,
 * form data, operator filtering, filtering of users who have left, and transfer details. It is a
 * plain mutable bean with no logic.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;

/**
 * 工作流 获取数据入参
 */
public class OpenApiRequestDataEntity {

    /**
     * 用户id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userid ;

    /**
     * 流程id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long requestId;

    /**
     * 用户当前节点id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userCurrentNodeId;
    /**
     * 目标节点id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long targetNodeId;

    /**
     * 是否只取经办人
     */
    private Boolean onlyOperator;

    /**
     * 是否获取配置操作人格信息
     */
    private boolean calculateConfigOperator;

    /**
     * 字段id
     */
    private List<Long> fieldIds;

    /**
     * 是否获取字段信息
     */
    private Boolean getFormData;

    /**
     * 是否过滤没有权限的经办人
     */
    private Boolean isFilterOperator;

    /**
     * 是否过滤离职人员
     */
    private Boolean isFilterQuitUser;

    /**
     * 是否返回流转委托信息
     */
    private Boolean isTransfer;

    /**
     * This and the three other id fields carry ToStringSerializer, so Jackson writes them as JSON
     * strings, e.g. 42 as "42".
     */
    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(Long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    /**
     * The Boolean switches can be null when unset, so unboxing them needs a null check;
     * calculateConfigOperator alone is a primitive and reads false by default.
     */
    public Boolean getOnlyOperator() {
        return onlyOperator;
    }

    public void setOnlyOperator(Boolean onlyOperator) {
        this.onlyOperator = onlyOperator;
    }

    public boolean isCalculateConfigOperator() {
        return calculateConfigOperator;
    }

    public void setCalculateConfigOperator(boolean calculateConfigOperator) {
        this.calculateConfigOperator = calculateConfigOperator;
    }

    public Long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(Long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * Returns the stored list or null; unlike the list getters of OpenApiLastNodeEntity it does
     * not substitute an empty list.
     */
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }



    /**
     * Bean tools see this accessor pair as a property named getFormData, because the field name
     * itself starts with get.
     */
    public Boolean getGetFormData() {
        return getFormData;
    }

    public void setGetFormData(Boolean getFormData) {
        this.getFormData = getFormData;
    }

    /**
     * The get prefix yields the property name isFilterQuitUser; the same holds for
     * isFilterOperator and isTransfer below.
     */
    public Boolean getIsFilterQuitUser() {
        return isFilterQuitUser;
    }

    public void setIsFilterQuitUser(Boolean filterQuitUser) {
        isFilterQuitUser = filterQuitUser;
    }

    public Boolean getIsFilterOperator() {
        return isFilterOperator;
    }

    public void setIsFilterOperator(Boolean filterOperator) {
        isFilterOperator = filterOperator;
    }

    public Boolean getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(Boolean transfer) {
        isTransfer = transfer;
    }

}
