/*
 * Enumerates menu permission scopes, each paired with a lowercase string code returned by
 * getScope.
 */
package com.zalmevel.workflow.sysmenu.enums;

/**
 * @Description 权限范围
 **/
public enum MenuPermissionScopeEnum {

    /**
     * PERSON maps to the code "user", not "person".
     */
    PERSON("user"),

    DEPT("dept"),

    GROUP("group"),

    ALL("all"),

    SELF("self");

    private final String scope;

    MenuPermissionScopeEnum(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
