/*
 * Enumerates five handling ways coded 1 to 5 and maps a stored code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpEmptyHandleWay {
    // 1, 配置分配人员， 2, 用户选择人员， 3, 申请人自己处理,  4，自动流转到下一节点
    CONFIG_ASSIGN_PERSON(1),
    USER_SELECT_PERSON(2),
    APPLICANT_HANDLE(3),
    AUTO_FLOW_TO_NEXT_NODE(4),
    FLOW_ASSIGN_NODE(5);

    private int code;

    WfpEmptyHandleWay(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes start at 1, so 0 and values above 5 return null; FLOW_ASSIGN_NODE is code 5.
     */
    public static WfpEmptyHandleWay getEmptyHandleWay(int code) {
        for (WfpEmptyHandleWay item : WfpEmptyHandleWay.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
