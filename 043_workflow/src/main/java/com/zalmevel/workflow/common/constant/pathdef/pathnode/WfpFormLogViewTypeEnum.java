/*
 * Lists how the form log view is limited: by field permission (0) or by node range (1).
 * getViewType resolves a stored code and returns null for any other, and getOptionList returns
 * both choices as form options with localized labels.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpFormLogViewTypeEnum {
    FIELD_AUTH(0, "按字段权限", 133645),
    NODE_RANGE(1, "按节点范围", 133646);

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

    WfpFormLogViewTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public static WfpFormLogViewTypeEnum getViewType(int type){
        WfpFormLogViewTypeEnum[] formLogViewTypeEnums = values();
        for (WfpFormLogViewTypeEnum logViewType : formLogViewTypeEnums){
            if (logViewType.getType() == type){
                return logViewType;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpFormLogViewTypeEnum[] formLogViewTypeEnums = WfpFormLogViewTypeEnum.values();
        // Index i is the value, so NODE_RANGE at index 1 yields "1". This equals its type only
        // because the types count from 0 in declaration order; each label comes from labelId
        // together with desc.
        for( int i = 0; i< formLogViewTypeEnums.length; i++ ){
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(formLogViewTypeEnums[i].labelId,formLogViewTypeEnums[i].desc)));
        }
        return optionList;
    }
}
