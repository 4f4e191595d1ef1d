/*
 * Lists the display modes for choosing an added step: simple, list or flow chart, coded 0 to 2.
 * getSelectMode resolves a stored code, and getOptionList produces localized form options in
 * declaration order.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpAddStepSelectModeEnum {
    SIMPLY_MODE(0, "简易模式", 72882),
    LIST_MODE(1, "列表模式", 115898),
    WORKFLOW_CHART_MODE(2, "流程图模式",115899),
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

    WfpAddStepSelectModeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Searches values() in order; an unknown code such as 3 returns null.
     */
    public static WfpAddStepSelectModeEnum getSelectMode(int type){
        WfpAddStepSelectModeEnum[] addStepSelectModeEnums = values();
        for (WfpAddStepSelectModeEnum selectMode : addStepSelectModeEnums){
            if (selectMode.getType() == type){
                return selectMode;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpAddStepSelectModeEnum[] addStepSelectModeEnums = WfpAddStepSelectModeEnum.values();
        for( int i = 0; i< addStepSelectModeEnums.length; i++ ){
            // Option values use the index, so WORKFLOW_CHART_MODE at index 2 gets "2"; this lines
            // up with type only while the types remain 0, 1 and 2 in that order.
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(addStepSelectModeEnums[i].labelId,addStepSelectModeEnums[i].desc)));
        }
        return optionList;
    }
}
