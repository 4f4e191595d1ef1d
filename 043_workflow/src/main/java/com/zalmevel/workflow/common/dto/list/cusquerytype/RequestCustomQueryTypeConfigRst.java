/*
 * Carries three boolean permission flags, for add, edit and delete, each false until a setter
 * turns it on. The accessors do nothing but read and write them.
 */
package com.zalmevel.workflow.common.dto.list.cusquerytype;

import java.io.Serializable;

public class RequestCustomQueryTypeConfigRst implements Serializable {

    /**
     * A fixed serialization ID, so the serialized form keeps the same ID across compatible class
     * changes. Altering it makes copies serialized earlier fail to load.
     */
    private static final long serialVersionUID = -1952270148127687518L;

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
