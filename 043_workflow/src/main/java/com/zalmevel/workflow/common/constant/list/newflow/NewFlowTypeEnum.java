/*
 * Labels personal and team workflow records as collections, common items or filter data, and looks
 * a type up by its int code.
 */
package com.zalmevel.workflow.common.constant.list.newflow;

public enum NewFlowTypeEnum {
    PERSONAL_COLLECTION(0,"个人审批流程-收藏"),
    PERSONAL_USEDTODO(1,"个人审批流程-常用"),
    COMPANY_COLLECTION(2,"团队审批流程-收藏"),
    COMPANY_USEDTODO(3,"团队审批流程-常用"),
    PERSONAL_FILTER(4,"个人审批流程-过滤数据"),
    COMPANY_FILTER(5,"团队审批流程-过滤数据");

    private int code;
    private String desc;

    NewFlowTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Linear scan over the six constants; any code outside 0 to 5 returns null.
     */
    public static NewFlowTypeEnum getNewFlowTypeByCode(int code) {
        for (NewFlowTypeEnum newFlowType : NewFlowTypeEnum.values()) {
            if (newFlowType.getCode() == code) {
                return newFlowType;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
