/*
 * Marks a forced-return reason option as system (0) or custom (1). getDesc looks up localized text
 * by labelId through SystemEnv and passes the built-in Chinese desc along with it.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * Wfp- 强制退回原因系统选项类型
 */
public enum RejectReasonOptionTyepEnum {
    SYSTEM(0,"系统",86353),
    CUSTOM(1,"自定义",91357);

    private int type;
    private String desc;
    private long labelId;

    RejectReasonOptionTyepEnum(int type, String desc,long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return SystemEnv.getHtmlLabelName(labelId, desc);
    }

    public long getLabelId() {
        return labelId;
    }
}
