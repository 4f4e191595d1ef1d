/*
 * Maps the integer source type of a request list to a constant with a code and a description.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public enum RequestListOutTypeEnum {
    /**
     * 流程
     */
    WORKFLOW(0, "流程"),
    /**
     * ebuilder
     */
    EBUILD(1, "ebuilder"),
    /**
     * 构建应用
     */
    CUSTOM_APP(2, "构建应用"),
    /**
     * 审批中心
     */
    FLOWCENTER(3,"审批中心"),

    CORS_IMPORT(4, "CorsImport");

    private int code;
    private String desc;

    RequestListOutTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }


    /**
     * Returns the first constant whose code equals outType. Unknown codes fall back to WORKFLOW
     * instead of null, so getOutType(7) gives WORKFLOW, code 0.
     */
    public static RequestListOutTypeEnum getOutType(int outType) {
        for (RequestListOutTypeEnum outTypeEnum : RequestListOutTypeEnum.values()) {
            if (outTypeEnum.getCode() == outType) {
                return outTypeEnum;
            }
        }
        return WORKFLOW;
    }
}
