/*
 * Defines when subprocess summary updates apply, each constant holding a code and an int value.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 子流程汇总配置-接口自行处理流程-更新时
 *
 */
public enum WfpSubWfSumTimeEnum {

    ALL_ARCHIVE_EQ(0, 1066),
    ONE_ARCHIVE_EQ(1, 1067),
    /**
     * The SUM constants reuse codes 0 and 1 from the EQ constants. Because getEnumByCode returns
     * the first match, 0 yields ALL_ARCHIVE_EQ and 1 yields ONE_ARCHIVE_EQ, so the SUM constants
     * are never found by code.
     */
    ALL_ARCHIVE_SUM(0, 1068),
    ONE_ARCHIVE_SUM(1, 1069);

    private int code;
    private int name;

    WfpSubWfSumTimeEnum(int code, int name) {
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

    public static WfpSubWfSumTimeEnum getEnumByCode(int code) {
        WfpSubWfSumTimeEnum[] emuns = WfpSubWfSumTimeEnum.values();
        for (WfpSubWfSumTimeEnum e : emuns) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
