/*
 * Tracks the processing state of a free node group: not processed is 0, current is 1 and processed
 * is 2.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

public enum FreeNodeGroupStatusEnum {
    NOT_PROCESSED(0),
    CURRENT(1),
    PROCESSED(2),
    ;

    private int code;

    FreeNodeGroupStatusEnum(int code) {
        this.code = code;
    }
}
