/*
 * Enumerates operator hook event types, each with a camel-case event type string, a label id and a
 * Chinese description; unlike the other enums here it offers no lookup method.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者注册钩子执行的事件类型
 */
public enum OperatorRegHookEventType {
    OPERATOR_COMMON_AFTER_RESULT("operatorCommonAfterResult", 260713, "通用类型操作者找人后处理"),
    OPERATOR_EXTEND_CONFIG("operatorExtendConfig", 262533, "扩展操作者配置信息钩子"),
    OPERATOR_EXTEND_FIND_OPERATOR("operatorExtendFindOperator", 262534, "扩展操作者配置找人钩子"),
    /**
     * Both matrix events share label id 268438, so eventType, not labelId, tells them apart.
     */
    OPERATOR_MATRIX_FILTER_RULE("operatorMatrixFilterRule", 268438, "操作者矩阵过滤条件数据"),
    OPERATOR_MATRIX_FIND_OPERATOR("operatorMatrixFindOperator", 268438, "操作者矩阵找人");

    private String eventType;

    private int labelId;

    private String desc;
    OperatorRegHookEventType(String eventType, int labelId, String desc) {
        this.eventType = eventType;
        this.labelId = labelId;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public String  getEventType() {
        return eventType;
    }
}
