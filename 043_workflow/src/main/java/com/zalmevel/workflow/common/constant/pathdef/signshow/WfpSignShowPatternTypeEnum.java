/*
 * Pairs five sign-pattern kinds with a long code and a Chinese description; there is no lookup
 * method here, so callers read the codes through getCode and compare them themselves.
 */
package com.zalmevel.workflow.common.constant.pathdef.signshow;

public enum WfpSignShowPatternTypeEnum {

    ALL(-10001L, "全部意见"),
    FREE_SIGN(999999999L, "自由流转签字意见"),
    NODE_SIGN(-1L, "节点意见"),
    DEPT_SIGN(-2L, "部门意见"),
    SUB_DEPT_SIGN(-3L, "分部意见"),
    ;
    private long code;

    private String desc;

    WfpSignShowPatternTypeEnum(long code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public long getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
