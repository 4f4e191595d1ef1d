package com.zalmevel.workflow.common.constant.event;

/**
 * 单据事件参数接口
 */
public interface WorkflowEvent {
    /**
     * 单据事件类型
     * @return
     */
    public WorkflowExeEventType getFlowEventType();

    /**
     * 操作事件类型
     * @return
     */
    public WorkflowOperateEventType getOperateEventType();

}
