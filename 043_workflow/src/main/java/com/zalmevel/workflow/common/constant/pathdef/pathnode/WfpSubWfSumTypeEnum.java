/*
 * Defines the summary actions for subprocesses, ADD, UPDATE and UPDATEDATE, coded 0 to 2.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 子流程汇总配置-接口自行处理流程
 *
 */
public enum WfpSubWfSumTypeEnum {

    ADD(0, 1070),
    UPDATE(1, 1071),

    /**
     * Shares its second value 1070 with ADD, while its code 2 stays distinct, so lookup by code
     * still separates the two.
     */
    UPDATEDATE(2, 1070);

    private int code;
    private int name;

    WfpSubWfSumTypeEnum(int code, int name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public int getName() {
        return name;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }

    /**
     * Codes outside 0 to 2 return null.
     */
    public static WfpSubWfSumTypeEnum getEnumByCode(int code) {
        WfpSubWfSumTypeEnum[] emuns = WfpSubWfSumTypeEnum.values();
        for (WfpSubWfSumTypeEnum e : emuns) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
