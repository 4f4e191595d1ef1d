// Stand-in for the platform's form data log operation type; not this product's code.
package com.zalmevel.common.form.data.log;

public enum OperationType {
    SAVE,
    SUBMIT,
    REJECT,
    TURN_TODO,
    REPLY,
    REMARK_ADVICE_TURN_TODO,
    REMARK_ADVICE,
    AGENT,
    ADD_STEP,
    ADD_OPERATOR,
    SUBMIT_REJECT_NODE,
    GENERATE_NUMBER,
    WORKFLOW_OVERTIME_FLOW_REMIND,
    WF_MONITOR_MODIFY,
    TRIGGER_SAME_PROCESS,
    TRIGGER_DIFFERENT_PROCESS,
    WORKFLOW_TO_DOC,
    RESOURCE_AUTH_FITER,
    MAIN_PROCESS,
    LEAVE_NODE_OPERATION,
    EXPORT_OPERATION_RULE,
    DELETE_OPERATION,
    ARRIVE_NODE_OPERATION,
    APPROVE_IMPORT;
}
