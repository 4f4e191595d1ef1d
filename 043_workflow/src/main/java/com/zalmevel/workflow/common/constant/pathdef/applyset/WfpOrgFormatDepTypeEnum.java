/*
 * Lists how the organization format rule renders a department: this department only, the
 * department full path, or the organization full path. getDepType maps a type code to its
 * constant, and getOptionList builds dropdown options with localized labels.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * Wfp - 组织解析规则设置 部门
 */
public enum WfpOrgFormatDepTypeEnum {
    //type + labelid 对应一致即可 不强制
    THIS_DEP(0, "本部门", 65216),
    DEP_FULL_PATH(1, "部门全路径", 116204),
    ORG_FULL_PATH(2, "组织全路径", 116205);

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

    WfpOrgFormatDepTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any type other than 0, 1 or 2.
     */
    public static WfpOrgFormatDepTypeEnum getDepType(int type) {
        for (WfpOrgFormatDepTypeEnum value : WfpOrgFormatDepTypeEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }


    public static List<WeaFormOption> getOptionList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        WfpOrgFormatDepTypeEnum[] values = WfpOrgFormatDepTypeEnum.values();
        for (int i = 0; i < values.length; i++) {
            // The option value is the array position as a string, not the type field. The two
            // match here because the declaration order follows types 0, 1, 2, so reordering the
            // constants would change the option values.
            optionList.add(new WeaFormOption(i + "",
                    SystemEnv.getHtmlLabelName(values[i].labelId, values[i].desc)));
        }
        return optionList;
    }

}
