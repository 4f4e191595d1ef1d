/*
 * Describes three workflow list browsers, each with an id, a module path, a type code, a title
 * label id, a default label and two tab flags. getBrowserEnumByStr resolves a type code to its
 * constant.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import org.apache.commons.lang3.StringUtils;

/**
 * 分类流程列表枚举
 */

public enum RequestListBrowserEnum {
    WFL_REQUEST(0, "workflow/list", "wflRequest", 57420, "关联流程", true,true),
    WFL_FIN(1, "workflow/list", "wflFinRequest", 154772, "已办结流程", true, true),
    WFL_DEL(2, "workflow/list", "wflDelRequest", 154773, "已删除流程", false, false),
    ;

    /**
     * key
     */
    private int id;

    private String module;

    private String type;

    private long titleLabel;

    private String defaultLabel;

    /**
     * Both flags are boxed Booleans; every constant sets them, true for WFL_REQUEST and WFL_FIN
     * and false for WFL_DEL.
     */
    private Boolean needTab;
    private Boolean needAttentionTab;

    RequestListBrowserEnum(int id, String module, String type, long titleLabel,
                           String defaultLabel, Boolean needTab, Boolean needAttentionTab){
        this.id = id;
        this.module = module;
        this.type = type;
        this.titleLabel = titleLabel;
        this.defaultLabel = defaultLabel;
        this.needTab = needTab;
        this.needAttentionTab = needAttentionTab;
    }

    public static RequestListBrowserEnum getBrowserEnumByStr(String type){
        // A null or empty type falls back to WFL_REQUEST's "wflRequest", but a blank string such
        // as " " is not empty and goes on to the loop unchanged.
        if (StringUtils.isEmpty(type)){
            type = WFL_REQUEST.getType();
        }
        for (RequestListBrowserEnum browserEnum : RequestListBrowserEnum.values()) {
            if (browserEnum.type.equals(type)){
                return browserEnum;
            }
        }
        // Any unmatched code, such as "wflX", throws instead of returning null, so callers must
        // pass one of the three type codes.
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    public int getId() {
        return id;
    }

    public Boolean getNeedTab() {
        return needTab;
    }

    public Boolean getNeedAttentionTab() {
        return needAttentionTab;
    }

    public String getModule() {
        return module;
    }

    public String getType() {
        return type;
    }

    public long getTitleLabel() {
        return titleLabel;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }
}
