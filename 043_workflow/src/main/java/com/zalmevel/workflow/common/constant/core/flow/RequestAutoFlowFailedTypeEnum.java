/*
 * Gives a code and a message for each reason automatic flow of a request can stop, and maps a
 * stored code back to its reason. Code 0 is the success case. Codes 1 to 24 are failure reasons,
 * such as an approval rejection, a missing or archive next node, editable or required fields, or
 * operator checks on the next node.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestAutoFlowFailedTypeEnum {
    AUTO_FLOW_SUCCESS(0, ""),
    APPROVE_REJECT(1, "审批退回"),
    NOT_EXIST_NEXT_NODE(2, "不存在下一节点"),
    NOT_APPROVE_NODE(3, "非审批节点"),
    PERSONAL_APPROVE_CREATE_NOT_RESUBMIT(4, "个人审批创建节点非重新提交"),
    HAS_EDIT_FILED(5, "有可编辑字段"),
    AUTO_APPROVE_SET_ERROR(6, "自动批准设置异常"),
    NOT_OPEN_AUTO_APPROVE(7, "未开启自动批准"),
    NEXT_NODE_OUT_OF_RANGE(8, "下一节点不在范围内"),
    NEXT_NODE_NO_SAME_OPERATOR(9, "下一节点无相同操作者"),
    NEXT_NODE_MULTI_OPERATOR(10, "下一节点操作者有多人"),
    NEXT_NODE_NO_SET_OPERATOR(11, "下一节点无设置范围内的操作者"),
    NEXT_NODE_TYPE_IS_END(12, "下一节点为归档节点"),
    FLOW_TYPE_NON_CONFORMITY(13, "流转方式不符合"),
    NODE_TYPE_NON_CONFORMITY(14, "节点类型不符合"),
    NEED_AUTO_SELELCT_FLOW(15, "下一节点启用指定流转，并且需要自动弹出指定流转窗口"),
    HAS_MUST_FILED(16, "有必填字段"),
    FREE_NODE_TO_CURRENT(17, "加签回到本节点"),
    MUST_HANDAPPROVE_NODE(18, "当前节点必审"),
    FREE_NODE_CANT_REAR_FLOW(19, "自由节点不可后置审批"),
    MIDDLE_NODE_CANT_REAR_FLOW(20, "中间点不可后置审批"),
    REAR_PERSON_NOT_MATCH(21, "允许后置处理的人员不满足"),

    /**
     * Codes 22 to 24 continue the run that ends at 21 without a gap, so each number from 0 to 24
     * maps to exactly one constant.
     */
    NEXT_NODE_SELECT_FLOW(22, "下一节点开启了指定流转"),
    NEXT_NODE_EXCEPTION_HAND_SELECT(23, "下一节点需要手动异常处理"),
    HOOK_CHECK_TARGET_NODE_NOT_ALLOW_AUTO_HANDLE(24, "二开口子校验目标节点不允许自动处理");

    private int failedTypeCode;
    private String message;

    RequestAutoFlowFailedTypeEnum(int failedTypeCode, String message) {
        this.failedTypeCode = failedTypeCode;
        this.message = message;
    }

    public int getFailedTypeCode() {
        return failedTypeCode;
    }

    /**
     * Setters mutate the shared constant, which changes what every caller and the lookup below
     * see.
     */
    public void setFailedTypeCode(int failedTypeCode) {
        this.failedTypeCode = failedTypeCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Does a linear scan. For example, 9 returns NEXT_NODE_NO_SAME_OPERATOR, while 25 or a
     * negative code returns null.
     */
    public static RequestAutoFlowFailedTypeEnum getRequestAutoFlowFailedTypeEnum(int failedTypeCode) {
        for (RequestAutoFlowFailedTypeEnum value : RequestAutoFlowFailedTypeEnum.values()) {
            if (failedTypeCode == value.getFailedTypeCode()) return value;
        }
        return null;
    }
}
