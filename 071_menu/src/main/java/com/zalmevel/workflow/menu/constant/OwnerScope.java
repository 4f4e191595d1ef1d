package com.zalmevel.workflow.menu.constant;

/**
 * 菜单所属范围: a user's own menus or the tenant's (company) menus. The scope is stored in the
 * menu's ownership column.
 */
public enum OwnerScope {

    PERSONAL("personal"),
    COMPANY("company");

    private final String scope;

    OwnerScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
