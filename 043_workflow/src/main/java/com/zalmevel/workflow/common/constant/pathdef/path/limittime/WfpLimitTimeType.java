/*
 * Defines how a node's time limit is set: a fixed time (0), a form field (1) or a time chosen by
 * the creator (2). Each type has a label id that is resolved through SystemEnv, both for display
 * and for building dropdown options.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.limittime;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点超时类型：0-指定时间，1-表单字段，2-由发起人指定时间
 */
public enum WfpLimitTimeType {
    ASSIGN_TIME_LIMIT(0, "指定时间", 237718),
    ASSIGN_FORM_FIELD(1, "表单字段", 114286),
    ASSIGN_TIME_CREATOR(2, "由发起人指定时间", 234836);

    private int type;
    private String desc;
    private long labelid;

    WfpLimitTimeType(int type, String desc, int labelid) {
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

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    public long getLabelid() {
        return labelid;
    }

    public static WfpLimitTimeType getLimitTimeType(int type) {
        for (WfpLimitTimeType value : WfpLimitTimeType.values()) {
            if (value.getType() == type) {
                return value;
            }
        }

        return null;
    }

    public static List<WeaFormOption> getLimitTimeTypeOption(int languageId, String tenantKey) {
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        for (WfpLimitTimeType value : WfpLimitTimeType.values()) {
            // ASSIGN_FORM_FIELD is skipped, so the options list holds only the entries with values
            // "0" and "2", in declaration order.
            if (value == ASSIGN_FORM_FIELD) continue;
            // Each option's value is the type as a string, for example "2" for
            // ASSIGN_TIME_CREATOR. Its label is the text resolved for the caller's language and
            // tenant.
            weaFormOptions.add(new WeaFormOption(value.type + "", SystemEnv.getHtmlLabelName(value.labelid,languageId, tenantKey, value.desc)));
        }
        return weaFormOptions;
    }
}
