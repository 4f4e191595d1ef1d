package com.zalmevel.workflow.common.hook.constant;

/**
 * Declared from earliest to last handling, so ordinal order matches priority.
 */
public enum WfHookLevelEnum {
    BEFORE,//处理优先级 优先
    DEFAULT,//默认层级
    AFTER,//处理优先级 靠后
    LAST,//最后
}
