/*
 * Maps the submit options of a node's action buttons between integer codes, internal names and
 * ettype strings.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点设置-操作按钮-提交配置
 *
 */
public enum WfpRejectSubmitType {

    /**
     * 逐步审批
     */
    BY_STEP(0, "by_step_approve", "stepByStepApprove"),

    /**
     * 直接提交-当前节点
     */
    DIRECT(1, "direct_self_node", "directStep"),
    /**
     * 直接提交-对应分支起始节点
     */
    DIRECT_FORK(2, "direct_fork_start_node", "directShuntStartStep"),

    /**
     * 提交时操作者选择
     */
    OPERATOR_SELECT(3, "operator_select", "");

    /**
     * code is the stored integer, name an internal key, and ettype the string that convertEtType
     * converts back to a code.
     */
    private int code;
    private String name;
    private String ettype;

    WfpRejectSubmitType(int code, String name, String ettype) {
        this.code = code;
        this.name = name;
        this.ettype = ettype;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEttype() {
        return ettype;
    }

    /**
     * Instance method that scans every constant by ettype. An unmatched ettype returns 0, the same
     * as BY_STEP's code, so a miss reads as BY_STEP; a null argument also yields 0 because
     * equals(null) is false.
     */
    public int convertEtType(String ettype) {
        for (WfpRejectSubmitType item : values()) {
            if (item.getEttype().equals(ettype)) {
                return item.getCode();
            }
        }
        return 0;
    }

    public static WfpRejectSubmitType getRejectSubmitType(int code) {
        for (WfpRejectSubmitType item : values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
