/*
 * Lists where an added step is placed: after the current node (0) or before the end node (1).
 * getAddStepLoc maps a code to its constant, and getOptionList supplies the choices to a form with
 * localized labels.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpAddStepLocEnum {
    BEHIND_CURRENT_NODE(0, "当前节点后", 115901),
    IN_FRONT_OF_THE_END_NODE(1, "结束节点前", 115902);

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

    WfpAddStepLocEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static WfpAddStepLocEnum getAddStepLoc(int type){
        WfpAddStepLocEnum[] addStepLocEnums = values();
        for (WfpAddStepLocEnum addStepLoc : addStepLocEnums){
            if (addStepLoc.getType() == type){
                return addStepLoc;
            }
        }
        return null;
    }

    public static List<WeaFormOption> getOptionList(){
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpAddStepLocEnum[] addStepLocEnums = WfpAddStepLocEnum.values();
        for( int i = 0; i< addStepLocEnums.length; i++ ){
            // Index i becomes the option value, so IN_FRONT_OF_THE_END_NODE at index 1 yields "1".
            // This matches its type only as long as the declaration order keeps the types counting
            // from 0.
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(addStepLocEnums[i].labelId,addStepLocEnums[i].desc)));
        }
        return optionList;
    }
}
