/*
 * Maps the four node submission modes to integer codes 0 to 3 and back.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点提交方式
 */
public enum WfpMergeType {

    ALL(0),ASSIGN(1),NUM(2),PERCENT(3);

    private int code;

    WfpMergeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * For example, code 2 gives NUM; any code outside 0 to 3 gives null.
     */
    public static WfpMergeType getMergeType(int code) {
        for (WfpMergeType item : WfpMergeType.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
