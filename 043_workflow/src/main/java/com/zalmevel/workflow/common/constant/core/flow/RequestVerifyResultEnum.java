/*
 * Lists the possible failures when checking whether an operation is allowed on a workflow request
 * node. Each constant carries a numeric code, a label id and a Chinese description, all read
 * through getters.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 流程操作校验结果枚举
 */
public enum  RequestVerifyResultEnum {
    /**
     * Codes run consecutively from 1200500 and label ids from 265905, in the same declaration
     * order.
     */
    NODE_NOT_MENU(1200500, 265905, "节点未获取到操作按钮，请联系管理员"),
    NODE_TYPE_NOT_MENU(1200501, 265906, "该节点类型无对应操作按钮权限，例如：确认节点无退回按钮"),
    NODE_MENU_NOT_START(1200502, 265907,"该节点操作按钮未启用，请检查工作流节点操作菜单设置是否启用对应操作按钮"),
    WORKFLOW_PATH_NOT_START(1200503, 265908,"当前工作流已停用，无对应操作按钮权限"),
    REQUEST_NOT_OPERATE_VERIFY(1200504, 265909,"当前操作者无当前节点操作流程权限，请检查操作人员是否当前节点流程操作身份");
    private int code;
    private int labelId;
    private String desc;

    RequestVerifyResultEnum(int code, int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }
}
