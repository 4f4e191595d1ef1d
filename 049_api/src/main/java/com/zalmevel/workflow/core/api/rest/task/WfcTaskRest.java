package com.zalmevel.workflow.core.api.rest.task;

/**
 * Three overloads take progressively fewer identifiers. Each needs the request id and a remind
 * type, and can be narrowed by workflow or node.
 */
public interface WfcTaskRest {
    /**
     * 添加超时重置的任务线程
     *
     * @param requestId  流程请求
     * @param workflowId  流程id
     * @param nodeid 节点id
     * @param remindtype  类型
     */
    void addOvertimeTaskThread(long requestId, long workflowId, long nodeid, String remindtype);

    /**
     * 添加超时重置的任务线程
     *
     * @param requestId  流程请求
     * @param nodeid 节点id
     * @param remindtype  类型
     */
    void addOvertimeTaskThread(long requestId, long nodeid, String remindtype);

    /**
     *  添加超时重置的任务线程
     * @param requestId 流程请求id
     * @param remindtype  类型
     */
     void addOvertimeTaskThread(long requestId, String remindtype);
}
