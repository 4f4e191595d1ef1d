/*
 * Request parameter that adds a user id, a tenant key and a list of overtime setting rows to the
 * base request parameters it extends. The serialVersionUID keeps its serialized form stable.
 */
package com.zalmevel.workflow.common.entity.core.flow.overtime;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

import java.util.List;

public class RequestOverTimeSetParamEntity  extends RequestBaseParamEntity {
    private static final long serialVersionUID = -7789387569098588493L;

    private long userId;

    private String tenantKey;

    /**
     * Package-private with no default. The getter returns null until a list is set, and the list
     * may be empty.
     */
    List<RequestOvertimeSetEntity> overtimeSetEntitys;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<RequestOvertimeSetEntity> getOvertimeSetEntitys() {
        return overtimeSetEntitys;
    }

    public void setOvertimeSetEntitys(List<RequestOvertimeSetEntity> overtimeSetEntitys) {
        this.overtimeSetEntitys = overtimeSetEntitys;
    }
}
