package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 布局终端类型
 */
public enum WfpTerminalTypeEnum {
    /**
     * PC端
     */
    PC,
    /**
     * 移动端
     */
    MOBILE;
}
