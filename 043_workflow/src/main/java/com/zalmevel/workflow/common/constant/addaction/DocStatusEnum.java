/*
 * Lists document statuses as integer codes with descriptions. Every constant carries -1 as its
 * label id.
 */
package com.zalmevel.workflow.common.constant.addaction;

public enum DocStatusEnum {
    DRAFT(0, "草稿", -1), 
    NORMAL(1, "生效/正常", -1), 
    APPROVE(2, "审批", -1),
    ARCHIVE(3, "归档", -1),
    TO_BE_RELEASE(4,"待发布",-1),
    INVALID(5,"失效",-1),
    TO_VOID(6,"作废",-1),
    ;
    /**
     * Codes run from 0 to 6 in declaration order, so each constant's type equals its ordinal.
     */
    private int type;
    private String desc;
    private long labelId;
    DocStatusEnum(int type, String desc,long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }
}
