/*
 * Lists the default flow after an added step: go automatically to the next node (0) or come back
 * to this node (1). getDefFlowType maps a stored code to a constant and returns null for anything
 * else, and getOptionList builds localized form options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpAddStepDefFlowTypeEnum {

    AUTO_FLOW_NEXT_NODE(0,"自动流转下一节点",97380),
    BACK_TO_CURRENT_NODE(1,"回到本节点",97381);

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

    WfpAddStepDefFlowTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public static WfpAddStepDefFlowTypeEnum getDefFlowType(int type){
        WfpAddStepDefFlowTypeEnum[] addStepDefFlowTypeEnums = values();
        for (WfpAddStepDefFlowTypeEnum defFlowType : addStepDefFlowTypeEnums){
            if (defFlowType.getType() == type){
                return defFlowType;
            }
        }

        return null;
    }

    /**
     * Each option's value is its index as a string, so BACK_TO_CURRENT_NODE at index 1 yields "1".
     * This equals its type only while the constants stay in type order starting from 0; labels
     * come from SystemEnv.getHtmlLabelName with labelId and desc.
     */
    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpAddStepDefFlowTypeEnum[] addStepDefFlowTypeEnums = WfpAddStepDefFlowTypeEnum.values();
        for( int i = 0; i< addStepDefFlowTypeEnums.length; i++ ){
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(addStepDefFlowTypeEnums[i].labelId,addStepDefFlowTypeEnums[i].desc)));
        }
        return optionList;
    }
}
