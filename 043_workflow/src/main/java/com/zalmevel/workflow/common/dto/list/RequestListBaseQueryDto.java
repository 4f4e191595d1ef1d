/*
 * Holds the current user and tenant key as the shared base for list queries. The two-argument
 * constructor also copies the user's id into userId. After that the three fields are set
 * independently, so setCurrUser does not refresh userId.
 */
package com.zalmevel.workflow.common.dto.list;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * 流程列表查询基础dto
 *
 */
public class RequestListBaseQueryDto implements Serializable {

    private static final long serialVersionUID = 1839278190341843868L;

    private WeaUser currUser;

    private String tenantKey;

    private Long userId;

    public RequestListBaseQueryDto() {

    }

    public RequestListBaseQueryDto(WeaUser currUser, String tenantKey) {
        this.currUser = currUser;
        // A null currUser throws NullPointerException here. userId keeps this value even if the
        // user is replaced later.
        userId = this.currUser.getUserId();
        this.tenantKey = tenantKey;
    }

    public WeaUser getCurrUser() {
        return currUser;
    }

    public void setCurrUser(WeaUser currUser) {
        this.currUser = currUser;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
