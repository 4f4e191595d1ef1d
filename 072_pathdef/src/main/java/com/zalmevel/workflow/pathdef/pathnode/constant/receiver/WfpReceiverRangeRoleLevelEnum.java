/*
 * Maps receiver role range codes 0 to 2 to constants with a description and a label id. Here code
 * 1 is described as all levels and code 2 as sub-branch plus head office.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.receiver;

public enum WfpReceiverRangeRoleLevelEnum {
    PARENT(0,"总部",65222),
    DEPT(1,"所有级别",114881),
    SUB_DEPT(2,"分部及总部",157959);
    /**
     * 范围等级，0：总部，1：所有级别，2：分部及总部
     */
    private int code;
    private String desc;
    private int lableId;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpReceiverRangeRoleLevelEnum(int code, String desc,int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * A linear scan with no default: an unknown code returns null rather than throwing.
     */
    public static WfpReceiverRangeRoleLevelEnum getLevel(int code) {
        for (WfpReceiverRangeRoleLevelEnum value : WfpReceiverRangeRoleLevelEnum.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
