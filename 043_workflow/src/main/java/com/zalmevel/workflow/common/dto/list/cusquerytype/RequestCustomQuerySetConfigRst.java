/*
 * Holds four boolean flags, one for detachable query display and three for add, edit and delete
 * permission. Each defaults to false, so a result whose setters were never called grants nothing.
 */
package com.zalmevel.workflow.common.dto.list.cusquerytype;

import java.io.Serializable;

/**
 * @title: RequestCustomQuerySetConfigRst
 */
public class RequestCustomQuerySetConfigRst implements Serializable {

    /**
     * 是否支持抽屉查询按钮
     */
    private boolean isDetachAble;
    /**
     * 是否有新建权限
     */
    private boolean hasAddPermission;
    /**
     * 是否有编辑权限
     */
    private boolean hasEditPermission;
    /**
     * 是否有删除权限
     */
    private boolean hasDeletePermission;

    /**
     * Under JavaBeans naming, this getter and setDetachAble expose the property as detachAble, not
     * as the field name isDetachAble.
     */
    public boolean isDetachAble() {
        return isDetachAble;
    }

    public void setDetachAble(boolean detachAble) {
        isDetachAble = detachAble;
    }

    /**
     * The getter name isHasAddPermission maps back to the property hasAddPermission, which matches
     * the field.
     */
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
}
