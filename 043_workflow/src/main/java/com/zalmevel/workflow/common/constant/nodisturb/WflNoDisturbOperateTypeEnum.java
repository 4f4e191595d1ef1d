/*
 * Maps each receiver role of a no-disturb setting to a numeric type value, a pair of
 * OperateRemarkEnum codes for that role and its agent, a label id and a Chinese description.
 * Values 2 to 4 are the roles that need feedback, and 5 to 7 are their no-feedback twins. A static
 * lookup turns a stored type value back into a constant.
 */
package com.zalmevel.workflow.common.constant.nodisturb;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;

import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 类型(0：节点操作者,1：意见征询接收人,2：传阅接收人(需批示),3：抄送接收人(需批注),4：转发接收人(需批注);
 * 5:传阅接收人(不需批示),6抄送接收人(不需批注),7转发接收人(不需批注))
 */
public enum WflNoDisturbOperateTypeEnum {
    /**
     * 节点操作者
     */
    NODE_OPERATOR(0, Arrays.asList(OperateRemarkEnum.NODE_OPERATOR.getCode(),
            OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode()), 88074L, "节点操作者"),
    /**
     * 意见征询接收人
     */
    CONSULT_RECEIVE_OPERATOR(1, Arrays.asList(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode(),
            OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode()), 87588L,
            "意见征询接收人"),
    /**
     * 传阅接收人(需批示)
     */
    CIRCULATE_OPERATOR(2, Arrays.asList(OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(),
            OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode()), 184155L, "传阅接收人(需批示)"),
    /**
     * 抄送接收人(需批注)
     */
    CC_OPERATOR(3, Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
            OperateRemarkEnum.CC_OPERATOR_AGENT.getCode()), 184160L, "抄送接收人(需批注)"),
    /**
     * 转发接收人(需批注)
     */
    FORWARD_OPERATOR(4, Arrays.asList(OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
            OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode()), 184173L, "转发接收人(需批注)"),

    /**
     * 传阅接收人（不需批示）
     */
    CIRCULATE_OPERATOR_NO_BACK(5, Arrays.asList(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
            OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode()), 184156L, "传阅接收人(不需批示)"),
    /**
     * 抄送接收人（不需批注）
     */
    CC_OPERATOR_NO_BACK(6, Arrays.asList(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
            OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()), 184161L, "抄送接收人(不需批注)"),
    /**
     * 转发接收人(不需批注)
     */
    FORWARD_OPERATOR_NO_BACK(7, Arrays.asList(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(),
            OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode()), 184174L, "转发接收人(不需批注)");


    /**
     * Numeric type value, following the numbering in the class comment; it is separate from the
     * ordinal, though the two coincide for all eight constants.
     */
    private int typeValue;
    /**
     * Always two codes: the role's own remark code first and its agent variant second. The getter
     * hands out this same fixed-size list from Arrays.asList, so add or remove throws
     * UnsupportedOperationException.
     */
    private List<Integer> isRemarkList;
    private long labelid;
    private String typeDesc;

    public int getTypeValue() {
        return typeValue;
    }

    public List<Integer> getIsRemarkList() {
        return isRemarkList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public long getLabelid() {
        return labelid;
    }

    WflNoDisturbOperateTypeEnum(int typeValue, List<Integer> isRemarkList, long labelid, String typeDesc) {
        this.typeValue = typeValue;
        this.isRemarkList = isRemarkList;
        this.labelid = labelid;
        this.typeDesc = typeDesc;
    }


    /**
     * Scans the constants in declaration order and returns the first whose type value equals the
     * argument, or null when none does. For example, 6 gives CC_OPERATOR_NO_BACK and 8 gives null,
     * so callers must check the result.
     */
    public static WflNoDisturbOperateTypeEnum getWflNoDisturbOperateTypeEnum(@NotNull int typeValue) {
        return Arrays.stream(WflNoDisturbOperateTypeEnum.values()).filter(item -> item.getTypeValue()
                == typeValue).findFirst().orElse(null);
    }
}
