/*
 * Holds on/off flags for the monitor settings page, covering what the current user may do, such as
 * add, edit and delete, and which features are enabled, such as request stop and request cancel.
 * It is a plain serializable bean. Every flag is a primitive boolean, so a new instance starts
 * with all flags false until a setter changes them.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import java.io.Serializable;

/**
 * 流程监控-配置
 */
public class RequestMonitorSetConfigEntity implements Serializable {
    private static final long serialVersionUID = -993384582751553920L;
    private boolean enableSubCompany;

    private boolean enableRequestStop;

    private boolean enableRequestCancel;

    /**
     * The accessors for this field are isWfDetachable and setWfDetachable, so bean tools and JSON
     * mapping see the property as wfDetachable rather than by the field's name.
     */
    private boolean isWfDetachable;

    /**
     * Same naming as isWfDetachable: the bean property is sysAdminRoleUser, read by
     * isSysAdminRoleUser and written by setSysAdminRoleUser.
     */
    private boolean isSysAdminRoleUser;

    private boolean hasAddPermission;

    private boolean hasEditPermission;

    private boolean hasDeletePermission;

    private boolean supportSignRight;
    /**
     * Marked deprecated, yet its accessors below still read and write it like any other flag.
     */
    @Deprecated
    private boolean openAddMinusOpt;

    private boolean hasGlobalDetachPerm;

    public boolean isHasGlobalDetachPerm() {
        return hasGlobalDetachPerm;
    }

    public void setHasGlobalDetachPerm(boolean hasGlobalDetachPerm) {
        this.hasGlobalDetachPerm = hasGlobalDetachPerm;
    }

    public boolean isEnableSubCompany() {
        return enableSubCompany;
    }

    public void setEnableSubCompany(boolean enableSubCompany) {
        this.enableSubCompany = enableSubCompany;
    }

    public boolean isEnableRequestStop() {
        return enableRequestStop;
    }

    public void setEnableRequestStop(boolean enableRequestStop) {
        this.enableRequestStop = enableRequestStop;
    }

    public boolean isEnableRequestCancel() {
        return enableRequestCancel;
    }

    public void setEnableRequestCancel(boolean enableRequestCancel) {
        this.enableRequestCancel = enableRequestCancel;
    }

    public boolean isWfDetachable() {
        return isWfDetachable;
    }

    public void setWfDetachable(boolean wfDetachable) {
        isWfDetachable = wfDetachable;
    }

    public boolean isSysAdminRoleUser() {
        return isSysAdminRoleUser;
    }

    public void setSysAdminRoleUser(boolean sysAdminRoleUser) {
        isSysAdminRoleUser = sysAdminRoleUser;
    }

    public boolean isHasAddPermission() {
        return hasAddPermission;
    }

    public void setHasAddPermission(boolean hasAddPermission) {
        this.hasAddPermission = hasAddPermission;
    }

    public boolean isHasEditPermission() {
        return hasEditPermission;
    }

    public void setHasEditPermission(boolean hasEditPermission) {
        this.hasEditPermission = hasEditPermission;
    }

    public boolean isHasDeletePermission() {
        return hasDeletePermission;
    }

    public void setHasDeletePermission(boolean hasDeletePermission) {
        this.hasDeletePermission = hasDeletePermission;
    }

    public boolean isSupportSignRight() {
        return supportSignRight;
    }

    public void setSupportSignRight(boolean supportSignRight) {
        this.supportSignRight = supportSignRight;
    }

    /**
     * Returns the deprecated flag, but the accessor itself carries no deprecation mark, so callers
     * get no compiler warning.
     */
    public boolean isOpenAddMinusOpt() {
        return openAddMinusOpt;
    }

    public void setOpenAddMinusOpt(boolean openAddMinusOpt) {
        this.openAddMinusOpt = openAddMinusOpt;
    }
}
