/*
 * Lists five display modes for a multi-level sub-company field, numbered 1 to 5, and maps a stored
 * number back to its constant.
 */
package com.zalmevel.workflow.mark.type;

/**
 * @Description: 多层分部显示配置
 */
public enum MarkFieldShowType {

    /**
     * 最下层部门简称
     */
    SIMPLE_NAME(1),

    /**
     * 包含上层部门简称
     */
    FULL_NAME(2),

    /**
     * 部门编号
     */
    CODE(3),

    /**
     * 简称代字
     */
    ABBR(4),

    /**
     * 编号分部代字
     */
    PUB_ABBR(5),
    ;

    private int type;

    public int getType() {
        return type;
    }

    MarkFieldShowType(int type) {
        this.type = type;
    }

    /**
     * Scans the constants in declaration order; any number outside 1–5, such as 0, yields null, so
     * callers must check before use.
     */
    public static MarkFieldShowType getEntity(int type) {
        for (MarkFieldShowType entity : MarkFieldShowType.values()) {
            if (entity.getType() == type) {
                return entity;
            }
        }
        return null;
    }
}
