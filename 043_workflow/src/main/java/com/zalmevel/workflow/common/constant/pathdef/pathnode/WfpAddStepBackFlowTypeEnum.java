/*
 * Lists where a flow goes after an added step is handled: chosen by the current operator, on to
 * the next node, or into the added step. getBackFlowType resolves a code, and getOptionList turns
 * the constants into form options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpAddStepBackFlowTypeEnum {

    OPERATOR_SELECT(0,"由当前节点操作者选择",293298),
    FLOW_TO_NEXT_NODE(1,"流转至下一节点",122823),
    FLOW_TO_ADD_STEP_NODE(2,"流转至加签环节",130299)
    ;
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

    WfpAddStepBackFlowTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public static WfpAddStepBackFlowTypeEnum getBackFlowType(int type){
        WfpAddStepBackFlowTypeEnum[] backFlowTypeEnums = values();
        for (WfpAddStepBackFlowTypeEnum backFlowType : backFlowTypeEnums){
            if (backFlowType.getType() == type){
                return backFlowType;
            }
        }

        return null;
    }

    /**
     * Option values come from the array index, not from type, so they match the codes only because
     * types 0, 1 and 2 follow declaration order. For example, FLOW_TO_NEXT_NODE sits at index 1
     * and gets the value "1"; reordering or renumbering the constants would break this match.
     */
    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpAddStepBackFlowTypeEnum[] addStepBackFlowTypeEnums = WfpAddStepBackFlowTypeEnum.values();
        for( int i = 0; i< addStepBackFlowTypeEnums.length; i++ ){
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(addStepBackFlowTypeEnums[i].labelId,addStepBackFlowTypeEnums[i].desc)));
        }
        return optionList;
    }
}
