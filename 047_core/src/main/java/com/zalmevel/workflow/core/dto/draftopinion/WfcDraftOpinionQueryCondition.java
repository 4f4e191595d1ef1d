/*
 * Serializable set of filters for a draft opinion query, built by chaining setters that each
 * return this, as in new WfcDraftOpinionQueryCondition().setWeaUser(user).setOpinionId(id). The
 * tenant has no setter of its own and is copied from the user, so setWeaUser must be called before
 * getTenantKey yields a value.
 */
package com.zalmevel.workflow.core.dto.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class WfcDraftOpinionQueryCondition implements Serializable {
    private WeaUser user;
    private String tenantKey;
    /**
     * The ids and flags are primitives, so an unset id reads 0 and an unset flag reads false; a
     * consumer cannot tell an unset value from an explicit 0 or false.
     */
    private long opinionId;
    private long dimensionId;
    private boolean signStatus;
    private long departmentId;

    private long operatorId;

    private boolean showBlankOpinion;

    private boolean orderAsc;

    public WfcDraftOpinionQueryCondition() {

    }

    public WeaUser getWeaUser() {
        return user;
    }

    /**
     * Calls currentUser.getTenantKey(), so a null user throws NullPointerException; a later call
     * replaces both the user and the tenant.
     */
    public WfcDraftOpinionQueryCondition setWeaUser(WeaUser currentUser) {
        this.user = currentUser;
        this.tenantKey = currentUser.getTenantKey();
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public long getOpinionId() {
        return opinionId;
    }

    public WfcDraftOpinionQueryCondition setOpinionId(long opinionId) {
        this.opinionId = opinionId;
        return this;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public WfcDraftOpinionQueryCondition setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
        return this;
    }

    public boolean isSignStatus() {
        return signStatus;
    }

    public WfcDraftOpinionQueryCondition setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
        return this;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public WfcDraftOpinionQueryCondition setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public WfcDraftOpinionQueryCondition setOperatorId(long operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public boolean isShowBlankOpinion() {
        return showBlankOpinion;
    }

    public WfcDraftOpinionQueryCondition setShowBlankOpinion(boolean showBlankOpinion) {
        this.showBlankOpinion = showBlankOpinion;
        return this;
    }

    public boolean isOrderAsc() {
        return orderAsc;
    }

    public WfcDraftOpinionQueryCondition setOrderAsc(boolean orderAsc) {
        this.orderAsc = orderAsc;
        return this;
    }
}
