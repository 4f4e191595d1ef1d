/*
 * Tells apart the two menu applications by code, with a description and an app id for each.
 */
package com.zalmevel.workflow.common.constant.list.munu;

public enum WflMenuAppTypeEnum {
    /**
     * The app id string is what tells the menus apart outside this enum: "workflow" for code 0 and
     * "workflow_eworkspace" for code 1.
     */
    WORKFLOW(0,"流程菜单","workflow"),EWORKSPACE(1,"下属空间菜单","workflow_eworkspace");
    private int code;
    private String desc;
    private String appId;

    WflMenuAppTypeEnum(int code) {
        this.code = code;
    }

    WflMenuAppTypeEnum(int code, String desc,String appId) {
        this.code = code;
        this.desc = desc;
        this.appId = appId;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAppId() {
        return appId;
    }
}
