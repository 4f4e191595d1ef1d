/*
 * Distinguishes reminders sent before a node times out from those sent after, with lookup by code
 * and conversion to localized form options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点提醒类型
 *
 */
public enum WfpOverTimeRemindType {

    /**
     * Code 0 means before the timeout and 1 means after; these integers are what getRemindType
     * matches.
     */
    REMIND_BEFORE_OVERTIME(0,"超时前",61587L),
    REMIND_AFTER_OVERTIME(1,"超时后",61588L);

    private int type;
    private String desc;
    private long labelid;

    WfpOverTimeRemindType(int type, String desc,long labelid) {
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

    public String getDesc(int languageid,String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    public long getLabelid() {
        return labelid;
    }

    /**
     * Scans both constants, and any code other than 0 or 1 returns null.
     */
    public static WfpOverTimeRemindType getRemindType(int type) {
        for (WfpOverTimeRemindType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取options
     * @param languageId
     * @param tenantKey
     * @return
     */
    public static List<WeaFormOption> getRemindTypeOption(int languageId,String tenantKey) {
        // Produces two options in declaration order, with values 0 and 1 as strings and labels
        // resolved for the given language and tenant.
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        for (WfpOverTimeRemindType item : values()) {
            weaFormOptions.add(new WeaFormOption(item.type + "", SystemEnv.getHtmlLabelName(item.labelid, languageId, tenantKey, item.desc)));
        }
        return weaFormOptions;
    }
}
