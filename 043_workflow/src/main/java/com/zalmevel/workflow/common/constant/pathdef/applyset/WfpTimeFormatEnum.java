/*
 * Offers three date-time display formats, each with a type code, a Chinese description, a pattern
 * string and a label id. The static getType(int) resolves a code to its constant, whose getFormat
 * gives the pattern. getOptionList builds localized dropdown options, using the array index as the
 * value.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * Wfp - 解析格式中，时间格式设置
 */
public enum WfpTimeFormatEnum {

    /**
     * The patterns use the yyyy-MM-dd HH:mm:ss letter convention, where MM is the month and mm the
     * minute.
     */
    YEAR_TO_SECOND(0,"年-月-日 时:分:秒","yyyy-MM-dd HH:mm:ss", 247272),
    YEAR_TO_MINUTE(1,"年-月-日 时:分","yyyy-MM-dd HH:mm", 237734),
    YEAR_TO_DAY(2,"年-月-日","yyyy-MM-dd", 264345);

    private int type;
    private String desc;
    private String format;
    private long labelId;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getFormat() {
        return format;
    }

    public long getLabelId() {
        return labelId;
    }

    WfpTimeFormatEnum(int type, String desc, String format, long labelId) {
        this.type = type;
        this.desc = desc;
        this.format = format;
        this.labelId = labelId;
    }

    /**
     * Overloads the instance getType(). For example, getType(1) returns YEAR_TO_MINUTE, whose
     * pattern is "yyyy-MM-dd HH:mm", and codes other than 0–2 return null.
     */
    public static WfpTimeFormatEnum getType(int type){
        for (WfpTimeFormatEnum value : WfpTimeFormatEnum.values()) {
            if(value.getType() ==type){
                return value;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpTimeFormatEnum[] values = WfpTimeFormatEnum.values();
        for (int i = 0; i < values.length; i++) {
            optionList.add(new WeaFormOption(i+"",
                    SystemEnv.getHtmlLabelName(values[i].labelId,values[i].desc)));
        }
        return optionList;
    }
}
