/*
 * Encodes the kind of reminder recipient for subprocess links, with code 1 for OPERATOR and 2 for
 * TARGETER.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 子流程基础关联配置-关联子流程文件、关联子流程文件明细子表
 * 提醒人类型
 * 
 */
public enum WfpSubWfReminderTypeEnum {

    OPERATOR(1, 1061),
    TARGETER(2, 1062);

    private int code;
    private int name;

    WfpSubWfReminderTypeEnum(int code, int name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the code in string form; for example, TARGETER gives the string 2.
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    public int getName() {
        return name;
    }

    /**
     * Any code other than 1 or 2 returns null.
     */
    public static WfpSubWfReminderTypeEnum getEnumByCode(int code) {
        WfpSubWfReminderTypeEnum[] emuns = WfpSubWfReminderTypeEnum.values();
        for (WfpSubWfReminderTypeEnum e : emuns) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
