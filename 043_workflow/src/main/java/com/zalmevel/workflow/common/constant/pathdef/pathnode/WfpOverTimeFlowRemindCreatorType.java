/*
 * Enumerates who receives an overtime process reminder: a designated person, people from a
 * human-resource form field, or the current initiator. It offers lookup by code and localized form
 * options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程提示-接收人类型
 *
 */
public enum WfpOverTimeFlowRemindCreatorType {

    /**
     * 指定人
     */
    DESIGN_OPERATOR(0,    "指定人",65209L),
    /**
     * 人力资源字段
     */
    HRM_FIELD(1,    "人力资源字段",100479L),
    /**
     * 当前审批发起人
     * */
    CURRENT_FLOW_CREATOR(2,    "当前审批发起人",105508L);

    /**
     * Codes run 0 to 2 in declaration order; desc is the built-in Chinese text and labelid keys
     * its localized form.
     */
    private int type;
    private String desc;
    private long labelid;

    WfpOverTimeFlowRemindCreatorType(int type, String desc,long labelid) {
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
     * Localized variant of getDesc, which passes desc to SystemEnv together with labelid, language
     * and tenant.
     */
    public String getDesc(int languageid,String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    public long getLabelid() {
        return labelid;
    }

    public static WfpOverTimeFlowRemindCreatorType getFlowRemindCreatorType(int type) {
        for (WfpOverTimeFlowRemindCreatorType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        // Returns null for any code outside 0 to 2, so callers must null-check.
        return null;
    }

    /**
     * 获取options
     * @param languageId
     * @param tenantKey
     * @return
     */
    public static List<WeaFormOption> getFlowRemindCreatorTypeOption(int languageId,String tenantKey) {
        // Builds the options in declaration order with the code as the value string, so the values
        // read 0, 1, 2.
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        for (WfpOverTimeFlowRemindCreatorType item : values()) {
            weaFormOptions.add(new WeaFormOption(item.type + "", SystemEnv.getHtmlLabelName(item.labelid, languageId, tenantKey, item.desc)));
        }
        return weaFormOptions;
    }
}
