// Stand-in for the message center's message event enum (constants as the callers name them); not this product's code.
package com.zalmevel.mc.api.entity;

public enum MessageEvent {
    TO_DO, Urging, DELAY, COMMPLETE, NOTIFY, AT, BACK, REPLY, FEEDBACK, EDIT_FEEDBACK, SHARE, SHARE_APPLY, SUPERIVISE,
    WORK_FLOW_, WORK_FLOW_PENGING, WORK_FLOW_CC, WORK_FLOW_RETURN, WORK_FLOW_RETURN_NOTIFY, WORK_FLOW_FORWARD,
    WORK_FLOW_FORWARD_COMMENTS_NOTIFY, WORK_FLOW_CONSUL_NOTOFY, WORK_FLOW_INSTRUCT_NOTIFY, WORK_FLOW_COMPLATE_NOTIFY,
    WORK_FLOW_BEFORE_TIMEOUT_NOTIFY, WORK_FLOW_AFTER_TIMEOUT_NOTIFY, WORK_FLOW_READ_KNOWLEDGE_NOTIFY,
    WORK_FLOW_SUPERVISE_NOTIFY, WORK_FLOW_WATCH_NOTIFY, WORK_FLOW_CIRCULATION_NOTIFY, WORK_FLOW_ERROR_NOTIFY,
    WORK_FLOW_NO_DISTURB_NOTIFY, WORK_FLOW_SUB_NOTIFY, WORK_FLOW_TODO_TIMER_NOTIFY, WORK_FLOW_VOTE_RESULT_NOTIFY,
    WORK_FLOW_WITHDRAW_NOTIFY, PROCESS_MANDATORY_END_REMINDER, WORKFLOW_RESUMPTION_PENDING_TASK_REMINDER, CREATE;

    /** The event's code (its constant name). */
    public String getCode() {
        return name();
    }

    /** The event's description (its name in words). */
    public String getDesc() {
        return name().toLowerCase().replace('_', ' ').trim();
    }
}
