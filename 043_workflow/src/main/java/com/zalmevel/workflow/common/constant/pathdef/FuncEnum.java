/*
 * Enumerates function areas: subflow, the path tab, the node-menu tab, node additional actions,
 * the top more button, and Frame_Tab, which has no description.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 功能枚举
 *
 *
 */
public enum FuncEnum {

    /**
     * 子流程功能
     */
    SUB_FLOW,
    /**
     * 流程路径功能
     */
    FRAME_PATH_TAB,
    /**
     * 节点菜单功能
     */
    FRAME_NODE_TAB,
    /**
     * 节点附加操作功能
     */
    NODE_ADDIT_ACTION,
    /**
     * 顶部更多按钮
     */
    PATH_MORE_BTN,

    Frame_Tab
}
