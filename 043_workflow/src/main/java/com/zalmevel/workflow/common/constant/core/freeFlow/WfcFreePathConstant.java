/*
 * Holds int settings for free-node paths: a node-source value and the three step-adding modes,
 * easy 0, advanced 1 and list 2.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

/**
 * 自由节点路径配置字段
 *
 */
public class WfcFreePathConstant {

    public static final int WFC_FREE_PATH_NODE_SOURCE = 1;

    /**
     * 简易模式
     */
    public static final int WFC_FLOW_ADD_STEP_MODE_EASY = 0;

    /**
     * 高级模式
     */
    public static final int WFC_FLOW_ADD_STEP_MODE_ADVANCED = 1;

    /**
     * 列表模式
     */
    public static final int WFC_FLOW_ADD_STEP_MODE_LIST = 2;
}
