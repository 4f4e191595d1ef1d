/*
 * Lists the two sources of a node's overtime duration, a fixed value or a form field, with lookup
 * by code and conversion to localized form options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点超时时长
 */

public enum WfpOverTimeFieldType {

    /**
     * 固定值
     */
    FIXED_TIME_OVER(1, "固定值",63574L),
    /**
     * 表单字段
     */
    ASSIGN_FORM_TIME_FIELD(2, "表单字段",57960L)
    ;

    private int type;
    private String desc;
    private long labelid;

    WfpOverTimeFieldType(int type, String desc,long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Resolves localized text through SystemEnv from labelid for the given language and tenant,
     * passing desc along with it.
     */
    public String getDesc(int languageid,String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    public long getLabelid() {
        return labelid;
    }

    public static WfpOverTimeFieldType getOverTimeFieldType(int type) {
        for (WfpOverTimeFieldType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        // Unknown codes fall back to FIXED_TIME_OVER instead of null, so this lookup never returns
        // null; for example, code 0 or 3 yields FIXED_TIME_OVER.
        return WfpOverTimeFieldType.FIXED_TIME_OVER;
    }

    /**
     * 获取options
     * @param languageId
     * @param tenantKey
     * @return
     */
    public static List<WeaFormOption> getOverTimeFieldOption(int languageId,String tenantKey) {
        // Adds one option per constant in declaration order, and each option value is the code as
        // a decimal string, for example 2 for ASSIGN_FORM_TIME_FIELD.
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        for (WfpOverTimeFieldType item : values()) {
            weaFormOptions.add(new WeaFormOption(item.type + "", SystemEnv.getHtmlLabelName(item.labelid, languageId, tenantKey, item.desc)));
        }
        return weaFormOptions;
    }
}
