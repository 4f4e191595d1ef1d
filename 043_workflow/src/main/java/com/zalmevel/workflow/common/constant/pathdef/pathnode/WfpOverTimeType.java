/*
 * Selects how a node's timeout moment is defined, either an explicitly assigned time or a form
 * timeout field, with code lookup and localized form options.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点超时时间类型
 *
 */
public enum WfpOverTimeType {

    /**
     * 指定超时时间
     */
    ASSIGN_TIME_OVER(1,"指定超时时间",61621L),
    /**
     * 表单超时字段
     */
    ASSIGN_FORM_FIELD(2,"表单超时字段",61622L);

    /**
     * Codes start at 1, not 0: ASSIGN_TIME_OVER is 1 and ASSIGN_FORM_FIELD is 2.
     */
    private int type;
    private String desc;
    private long labelid;

    WfpOverTimeType(int type, String desc,long labelid) {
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
     * Unlike the fallback in WfpOverTimeFieldType, an unmatched code such as 0 returns null here.
     */
    public static WfpOverTimeType getOverTimeType(int type) {
        for (WfpOverTimeType item : values()) {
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
    public static List<WeaFormOption> getOverTimeTypeOption(int languageId,String tenantKey) {
        // Each option value is the code as text, so the list holds 1 then 2, each label localized
        // through SystemEnv with desc passed too.
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        for (WfpOverTimeType item : values()) {
            weaFormOptions.add(new WeaFormOption(item.type + "", SystemEnv.getHtmlLabelName(item.labelid, languageId, tenantKey, item.desc)));
        }
        return weaFormOptions;
    }


}
