/*
 * Classifies data for rear approval opinions by three int codes, 1 to 3, each paired with a
 * Chinese description exposed through getters.
 */
package com.zalmevel.workflow.common.constant.core.flow.rear;

/**
 * 后置意见数据类型
 *
 */
public enum RearDataTypeEnum {
    CAN_REAR_FLOW(1, "可以后置审批"),
    MUST_APPROVE(2, "必审批的数据，前面节点的数据存在后置处理"),
    MUST_APPROVE_NODE(3, "必审节点的数据");

    private int code;
    private String desc;

    RearDataTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
