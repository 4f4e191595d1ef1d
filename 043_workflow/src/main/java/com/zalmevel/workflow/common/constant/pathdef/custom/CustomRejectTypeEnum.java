/*
 * Lists the ways a request can be returned, each with a numeric code, a label id and a
 * description. It resolves a stored code to a constant and builds localized form options for a
 * user. It also converts a constant to its WfpRejectType.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 退回类型 枚举
 */
public enum CustomRejectTypeEnum {

    BY_LINK(0,241114, "出口退回"),
    /**
     * Its negative code keeps it out of getSelectOperation. getRejectType(CustomRejectTypeEnum)
     * has no case for it, so it converts to null.
     */
    @Deprecated
    REJECT_TO_START(-2,135516, "退回至发起节点"),
    BY_STEP(1,58123, "逐级退回"),
    REJECT_TO_NODE(2,61627, "退回至指定节点"),
    REJECT_TO_SENDER(3,260105, "退回至上一审批人"),


    ;

    CustomRejectTypeEnum(int code,int labelId, String desc) {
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
     * An unknown code falls back to BY_LINK. -2 still resolves to REJECT_TO_START, because this
     * lookup does not skip the deprecated entry.
     */
    public static CustomRejectTypeEnum getRejectType(int code) {
        for (CustomRejectTypeEnum item : CustomRejectTypeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return BY_LINK;
    }

    public static List<WeaFormOption> getSelectOperation(WeaUser user, boolean needRejectToSender) {
        List<WeaFormOption> rejectTypeOptions = new ArrayList<>();

        for (CustomRejectTypeEnum value : CustomRejectTypeEnum.values()) {
            // Keeps only non-negative codes, and adds REJECT_TO_SENDER only when
            // needRejectToSender is true. With false, the options are codes 0, 1 and 2.
            if(value.getCode() >= 0 && (value != REJECT_TO_SENDER || needRejectToSender)){
                rejectTypeOptions.add(new WeaFormOption(value.getCode() + "", SystemEnv.getHtmlLabelName(value.getLabelId(), user.getLanguageId(), user.getTenantKey(), value.getDesc())));
            }
        }
        return rejectTypeOptions;

    }

    public static WfpRejectType getRejectType(CustomRejectTypeEnum rejectType) {
        if (rejectType == null) {
            return null;
        }
        switch (rejectType) {
            case BY_LINK: return WfpRejectType.BY_LINK;
            case BY_STEP: return WfpRejectType.BY_STEP;
            // The names differ between the two enums: REJECT_TO_NODE maps to RANGE, and
            // REJECT_TO_SENDER maps to BY_SENDER.
            case REJECT_TO_NODE: return WfpRejectType.RANGE;
            case REJECT_TO_SENDER: return WfpRejectType.BY_SENDER;
            default: return null;
        }
    }
}
