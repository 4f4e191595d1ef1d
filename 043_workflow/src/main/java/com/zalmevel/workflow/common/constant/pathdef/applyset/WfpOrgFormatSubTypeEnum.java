/*
 * Applies the same scheme to branches: type 0 shows only this branch, type 1 its full path.
 * getSubType resolves a code to its constant, and getOptionList returns one WeaFormOption per
 * constant with text from SystemEnv.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * Wfp - 组织解析规则设置 分部
 */
public enum  WfpOrgFormatSubTypeEnum {
    //type + labelid 对应一致即可 不强制
    THIS_SUB(0,"本分部",65219),
    SUB_FULL_PATH(1,"分部全路径",116203);

    private int type;
    private String desc;
    private long labelId;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }

    WfpOrgFormatSubTypeEnum(int type, String desc,long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for codes other than 0 and 1.
     */
    public static WfpOrgFormatSubTypeEnum getSubType(int type){
        for (WfpOrgFormatSubTypeEnum value : WfpOrgFormatSubTypeEnum.values()) {
            if(value.getType() ==type){
                return value;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpOrgFormatSubTypeEnum[] values = WfpOrgFormatSubTypeEnum.values();
        for (int i = 0; i < values.length; i++) {
            // Values "0" and "1" come from the loop index and match the types only while the
            // constants stay in type order. The label is looked up by labelId, with desc passed
            // alongside.
            optionList.add(new WeaFormOption(i+"",
                    SystemEnv.getHtmlLabelName(values[i].labelId,values[i].desc)));
        }
        return optionList;
    }

}
