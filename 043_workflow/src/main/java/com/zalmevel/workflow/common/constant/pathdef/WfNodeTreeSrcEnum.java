/*
 * Lists the sources from which a workflow node selection tree can be opened, each with an int
 * code, a source key and a description. No lookup method is provided, so callers compare through
 * the getters.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 流程节点选择树的来源
 */
public enum WfNodeTreeSrcEnum {
    SIGN_SHOW_CURRENT(0, "signshowCurrentWf", "意见显示设置，选当前流程的节点"),
    CUSTOM_REPORT_NODE(1, "custom_report_node", "自定义报表"),
    ;

    private int code;
    private String src;
    private String desc;

    WfNodeTreeSrcEnum(int code, String src, String desc) {
        this.code = code;
        this.src = src;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getSrc() {
        return src;
    }

    public String getDesc() {
        return desc;
    }
}
