package com.zalmevel.workflow.common.constant.core.requestlog;

/**
 * A request log whose type a registered hook may overwrite: a consult answered with a chosen node
 * (hook event CONSOLE_WITH_NODE_OVERWRITE_LOG_TYPE).
 */
public enum OverWriteLogType {
    CONSOLE_SELECT_NODE_OVERWRITE_LOG_TYPE
}
