/*
 * Lists the default sign mode for an added step: countersign (0), non-countersign (1) or
 * one-by-one handling in sequence (2). getDefSignAttr resolves a stored code, and getOptionList
 * offers the set to forms.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpAddStepDefSignAttrEnum {
    SIGN(0,"会签",57995),
    NON_SIGN(1,"非会签", 57996),
    HANDLE_ONE_BY_ONE(2,"依次逐个处理",58919);

    /**
     * 类型
     */
    private int type;

    /**
     * 描述
     */
    private String desc;

    /**
     * 对应多语言id
     */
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

    WfpAddStepDefSignAttrEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for codes outside 0 to 2, such as -1.
     */
    public static WfpAddStepDefSignAttrEnum getDefSignAttr(int type){
        WfpAddStepDefSignAttrEnum[] addStepDefSignAttrEnums = values();
        for (WfpAddStepDefSignAttrEnum defSignAttr : addStepDefSignAttrEnums){
            if (defSignAttr.getType() == type){
                return defSignAttr;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpAddStepDefSignAttrEnum[] addStepDefSignAttrEnums = WfpAddStepDefSignAttrEnum.values();
        for( int i = 0; i< addStepDefSignAttrEnums.length; i++ ){
            // The value is the loop index i, so HANDLE_ONE_BY_ONE at index 2 becomes "2"; this
            // equals its type only because the types follow declaration order from 0.
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(addStepDefSignAttrEnums[i].labelId,addStepDefSignAttrEnums[i].desc)));
        }
        return optionList;
    }
}
