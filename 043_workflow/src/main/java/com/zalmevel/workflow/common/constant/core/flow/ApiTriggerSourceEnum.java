/*
 * Names the sources that can trigger a flow API call, each holding an integer code and a
 * description; no accessor or lookup method is declared.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum ApiTriggerSourceEnum {

    USER_OPERATE(0, "前端用户手动操作"),

    SUB_OPERATE(1, "子流程操作"),

    OVERTIME_OPERATE(2, "子流程操作"),

    ROBOT_EXCEPTION(3, "机器人异常处理"),

    REAR_FLOW(4, "后置审批"),

    FLOW_IMPORT(5, "流程导入");

    private int code;

    private String desc;

    ApiTriggerSourceEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
