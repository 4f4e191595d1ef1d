package com.zalmevel.workflow.engine.pathset.constant;

/**
 * 工作流状态变更计划的执行状态（wfp_base_timer_task.task_status）
 */
public enum WfpBaseTimerTaskStatusEnum {
    /** 待变更 */
    WAIT_CHANGE(0),
    /** 已变更 */
    HAVE_CHANGE(1),
    /** 审批中：变更需要审批，审批请求已创建 */
    APPROVEING(2),
    /** 创建审批请求失败 */
    CREATE_APPROVE_FAIL(3);

    private final int id;

    WfpBaseTimerTaskStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
