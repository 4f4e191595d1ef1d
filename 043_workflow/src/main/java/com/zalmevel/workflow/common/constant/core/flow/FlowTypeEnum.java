/*
 * Maps flow transfer types to a numeric code and a label id, resolving a constant from either a
 * FlowType value or a string by comparing constant names. Both lookups default to save for null,
 * empty or unmatched input, so they never return null.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.teams.domain.comment.FlowType;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 流转类型枚举类
 */
@Deprecated
public enum FlowTypeEnum {
    submit(0, 63087), save(1, 53484), transfer(2, 80108), addStep(3, 64827), approve(4, 58101),
    verify(5, 57435), reject(6, 80799), joinStep(7, 57995), reSubmit(8, 65574), takeBack(9, 66592),
    ccfeedBack(10, 80109), entrust(11, 57868), applicationReturn(12, 80110), rejectedReturn(13, 80111),
    agreeReturn(14, 80113), carboncopy(15, 57696), intervene(16, 57858), refuse(17, 62056),
    timeOutAutoApprove(18, 80114), timeOutAutoReject(19, 80798), electronicSign(20, 80116), customReachToStep(21, 64688),
    finishPresentation(22, 80117), withdraw(23, 58980), forward(24, 57697), consul(25, 65318),consulReply(26, 91432),
	consulOver(27, 86482),consulBack(28, 65321),circulate(29, 57698),turnTodo(30, 90812),instruction(31, 65332),consulTurnTodo(32, 65321),
	autoAgent(33, 31707), mandatoryArchive(34, 100163)
    ;

    /**
     * 类型
     */
    private int code;

    /**
     * Label id; consulBack and consulTurnTodo share 65321.
     */
    private int labelId;

    FlowTypeEnum(int code, int labelId){
        this.code = code;
        this.labelId = labelId;
    }

    /**
     * Matches on name(), so a FlowType value only maps here when its name is spelled identically,
     * case included.
     */
    public static FlowTypeEnum getFlowTypeEnumByType(FlowType flowType) {
        if (flowType == null) {
            return FlowTypeEnum.save;
        }

        for (FlowTypeEnum flowTypeEnum : FlowTypeEnum.values()) {
            if (flowTypeEnum.name().equals(flowType.name())) {
                return flowTypeEnum;
            }
        }
        return FlowTypeEnum.save;
    }

    /**
     * Case-sensitive: "reject" yields reject with code 6, while "REJECT" falls through to save.
     */
    public static FlowTypeEnum getFlowTypeEnumByType(String flowType) {
        if (StringUtils.isEmpty(flowType)) {
            return FlowTypeEnum.save;
        }

        for (FlowTypeEnum flowTypeEnum : FlowTypeEnum.values()) {
            if (flowTypeEnum.name().equals(flowType)) {
                return flowTypeEnum;
            }
        }
        return FlowTypeEnum.save;
    }

    public int getCode() {
        return code;
    }

    /**
     * Mutates the shared constant; every later getCode call in the process sees the new value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

}
