/*
 * Encodes the reminder channels for subprocess links, namely system, SMS and email, as codes 1 to
 * 3.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 子流程基础关联配置-关联子流程文件、关联子流程文件明细子表
 * 提醒方式
 * 
 */
public enum WfpSubWfRemindTypeEnum {

    SYSTEM(1, 107911),
    SMS(2, 1064),
    EMAIL(3, 1065);

    private int code;
    private int name;

    WfpSubWfRemindTypeEnum(int code, int name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the code as a decimal string; for example, EMAIL's code 3 becomes the string 3.
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    public int getName() {
        return name;
    }

    /**
     * Scans all constants, and codes outside 1 to 3 return null.
     */
    public static WfpSubWfRemindTypeEnum getEnumByCode(int code) {
        WfpSubWfRemindTypeEnum[] emuns = WfpSubWfRemindTypeEnum.values();
        for (WfpSubWfRemindTypeEnum e : emuns) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
