/*
 * Pairs two take-back choices with int types 1 and 2, and looks a constant up from its stored
 * type.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpTakeBackTypeEnum {
    TAKE_BACK_BEFORE_VIEW(1),
    TAKE_BACK_AFTER_VIEW(2),
    ;
    private int type;

    WfpTakeBackTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Compares the argument with each constant's type rather than its ordinal, so 1 gives
     * TAKE_BACK_BEFORE_VIEW. Any other value, such as 0, returns null, so callers must check for
     * null.
     */
    public static WfpTakeBackTypeEnum getTakeBackType(int type) {
        for (WfpTakeBackTypeEnum item : WfpTakeBackTypeEnum.values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }
}
