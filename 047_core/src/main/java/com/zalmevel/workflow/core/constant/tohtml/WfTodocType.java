package com.zalmevel.workflow.core.constant.tohtml;

/**
 * Kind of document a request is turned into (the docType of a to-doc result); the codes follow
 * WfpWorkflowToDocTypeEnum: 0 online form, 1 offline form as HTML, 2 offline form as PDF.
 */
public enum WfTodocType {

    ONLINE_HTML(0, "在线表单"),

    OFFLINE_HTML(1, "离线表单（HTML）"),

    PDF(2, "离线表单（PDF）");

    private final int type;

    private final String name;

    WfTodocType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
