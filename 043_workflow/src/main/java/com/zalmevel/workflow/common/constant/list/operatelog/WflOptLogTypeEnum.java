/*
 * Names the two operation-log types, update and add, and turns either into a localized name for a
 * given user.
 */
package com.zalmevel.workflow.common.constant.list.operatelog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public enum WflOptLogTypeEnum {
    UPDATE("1", 1071, "更新"),
    ADD("2", 1070, "新增");
    /**
     * The code is a String ("1" or "2"), not an int, so callers compare it as text.
     */
    private String code;
    //用于转换为多语言
    private long labelId;
    private String defOptName;

    WflOptLogTypeEnum(String code, long labelId, String defOptName) {
        this.code = code;
        this.labelId = labelId;
        this.defOptName = defOptName;
    }

    public String getCode() {
        return code;
    }


    public long getLabelId() {
        return labelId;
    }

    public String getDefOptName() {
        return defOptName;
    }

    /**
     * The user must be non-null. The user's language id and tenant key choose the label, and
     * defOptName is passed as the final argument.
     */
    public String getOptTypeName(WeaUser user){
        return SystemEnv.getHtmlLabelName(this.getLabelId(),user.getLanguageId(),user.getTenantKey(),this.getDefOptName());
    }
}
