package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 布局终端类型
 */
public enum WfpTerminalTypeEnum {
    /**
     * PC端
     */
    PC("pc"),
    /**
     * 移动端
     */
    MOBILE("mobile");

    /**
     * 终端标识（布局关系表 terminal 列的值）
     */
    private final String type;

    WfpTerminalTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
