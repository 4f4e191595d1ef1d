/*
 * Lists how a returned request is resubmitted: level by level, straight back to this node, or as
 * the operator chooses. Beyond mapping a stored code to a constant, it builds localized form
 * options from all constants for a user. It also converts a constant to the matching
 * WfpRejectSubmitType.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 退回提交 枚举
 */
public enum CustomRejectSubmitEnum {

    BY_STEP(0,30009, "逐级审批"),
    DIRECT(1,11951, "直达本节点"),
    OPERATOR_SELECT(2,58114, "操作者选择"),

    ;

    CustomRejectSubmitEnum(int code,int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    private int code;
    private int labelId;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
    /**
     * Any code outside 0 to 2 falls back to BY_STEP.
     */
    public static CustomRejectSubmitEnum getRejectSubmitType(int code) {
        for (CustomRejectSubmitEnum item : CustomRejectSubmitEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return BY_STEP;
    }

    /**
     * Builds one option per constant in declaration order. The option value is the code as a
     * string, for example "1" for DIRECT. The label is resolved for the user's language and
     * tenant, with the Chinese description as fallback. user must not be null, since its language
     * and tenant are read.
     */
    public static List<WeaFormOption> getSelectOperation(WeaUser user) {
        List<WeaFormOption> rejectSubmitOptions = new ArrayList<>();

        for (CustomRejectSubmitEnum value : CustomRejectSubmitEnum.values()) {
            rejectSubmitOptions.add(new WeaFormOption(value.getCode() + "", SystemEnv.getHtmlLabelName(value.getLabelId(), user.getLanguageId(), user.getTenantKey(), value.getDesc())));
        }
        return rejectSubmitOptions;

    }

    /**
     * Maps each constant to the WfpRejectSubmitType of the same name. Null input returns null.
     */
    public static WfpRejectSubmitType getWfpRejectSubmitType(CustomRejectSubmitEnum rejectSubmit) {
        if (rejectSubmit == null) {
            return null;
        }
        switch (rejectSubmit) {
            case BY_STEP: return WfpRejectSubmitType.BY_STEP;
            case DIRECT: return WfpRejectSubmitType.DIRECT;
            case OPERATOR_SELECT: return WfpRejectSubmitType.OPERATOR_SELECT;
            default: return null;
        }
    }
}
