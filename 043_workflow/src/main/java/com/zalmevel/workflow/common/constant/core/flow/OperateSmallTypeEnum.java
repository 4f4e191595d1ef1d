/*
 * Lists the sub-kinds of a flow operation, each with a numeric code, a description and a label id,
 * and resolves a constant from its code. getOperateType is the inverse of getCode, and isReject
 * groups the three reject variants.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/***
 * 操作小类型枚举
 *
 */
public enum OperateSmallTypeEnum {
    /** 正常提交*/
    NORMAL_FLOW(1,"正常提交", 245534),
    /** 指定流转*/
    DESIGNATED_FLOW(2,"指定流转", 57451),
    /** 自定义流转*/
    CUSTOM_FLOW(3,"自定义流转", 64688),
    /** 退回操作*/
    REJECT_FLOW(4,"退回操作", 245535),
    /**退回（选择直达本节点并且过滤已批准操作者）*/
    REJECT_AS_EX_APPROVER(18,"退回（选择直达本节点并且过滤已批准操作者）", 245536),
    /** 退回申请确认退回*/
    REJECT_APPLY_FLOW(5,"退回申请确认退回", 245537),
    /** 超时流转*/
    OVERTIME_FLOW(6,"超时流转", 245538),
    /** 异常处理流转*/
    EXCEPTION_FLOW(7,"异常处理流转", 245539),
    /** 转办*/
    TURN_TO_DO_FLOW(8,"转办", 90812),
    /** 流程被撤回后状态*/
    WITH_DRAW_FLOW(9,"流程被撤回后状态", 245540),
    /** 提交至指定节点*/
    SUBMIT_TO_NODE(10,"提交至指定节点", 58055),
    /** 退回直达本节点*/
    SUBMIT_TO_REJECTNODE(11,"退回直达本节点", 245541),
    /** 强制收回*/
    TAKE_BACK(12,"强制收回", 58981),
    /** 干预至指定节点*/
    INTERVENTION_FLOW(13,"干预至指定节点", 245542),
    /** 强制结束*/
    MANDATORY_ARCHIVING_FLOW(14,"强制结束", 100163),
    /** 确认*/
    VERIFY(15,"确认", 57435),
    /** 征询结束*/
    CONSUL_OVER(16,"征询结束", 245543),
    /** 后置审批*/
    REAR_FLOW(17,"后置审批", 245544),
    /** 结束待办*/
    FINISH_TODO(19,"结束待办", 155709),
    /** 恢复待办*/
    RESTORE_TODO(20,"恢复待办", 155710),
    /** 保留意见*/
    RESERVED_OPINIONS(21,"保留意见", 176583),
    /** 竞签*/
    COMPETE_SIGN(22,"竞签", 235794),
    ;

    private int code;
    private String desc;
    private long labelId;

    /**
     * Leaves labelId at its default of 0; every constant declared above uses the three-argument
     * form instead.
     */
    OperateSmallTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    OperateSmallTypeEnum(int code, String desc, long labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }
    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * A null argument returns false, since it equals none of the three constants.
     */
    public static boolean isReject(OperateSmallTypeEnum operateType) {
        return operateType == REJECT_APPLY_FLOW || operateType == REJECT_FLOW || operateType == REJECT_AS_EX_APPROVER;
    }

    /**
     * Each code from 1 to 22 belongs to exactly one constant, so the scan returns that constant,
     * e.g. 18 gives REJECT_AS_EX_APPROVER even though it is declared fifth; any other code, such
     * as 0 or 23, returns null.
     */
    public static OperateSmallTypeEnum getOperateType(int code) {
        for (OperateSmallTypeEnum operateType : values()) {
            if (operateType.code == code) {
                return operateType;
            }
        }
        return null;
    }
}
