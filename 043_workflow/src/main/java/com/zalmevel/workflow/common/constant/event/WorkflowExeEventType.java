package com.zalmevel.workflow.common.constant.event;

/**
 * 单据执行（流转）事件类型
 */
public enum WorkflowExeEventType implements WorkflowEvent {

    /** 创建流程前，此时流程还没有生成 */
    CREATE_START,
    /** 创建事务提交前 */
    CREATE_TRANSACTION_BEFORE_COMMIT,
    /** 创建流程后，此时流程数据第一次入库 */
    CREATE_END,
    /** 创建事务回滚 */
    CREATE_TRANSACTION_ROLLED_BACK,

    /** 保存 */
    SAVE_START,
    SAVE_END,

    /** 流转开始 */
    FLOW_START,
    /** 可以流转到下一节点 */
    CAN_FLOW_TO_NEXT_NODE,
    /** 流转信息计算完成 */
    CAL_FLOW_INFO_END,
    /** 流转事务开启前 */
    FLOW_TRANSACTION_BEFORE_OPEN,
    /** 流转事务提交前 */
    FLOW_TRANSACTION_BEFORE_COMMIT,
    /** 流转事务提交后 */
    FLOW_TRANSACTION_COMMITTED,
    /** 流转事务回滚 */
    FLOW_TRANSACTION_ROLLED_BACK,
    /** 流转结束 */
    FLOW_END;

    @Override
    public WorkflowExeEventType getFlowEventType() {
        return this;
    }

    @Override
    public WorkflowOperateEventType getOperateEventType() {
        // Flow events carry no operate event type.
        return null;
    }
}
