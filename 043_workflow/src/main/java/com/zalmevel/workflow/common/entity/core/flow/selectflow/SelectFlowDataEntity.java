/*
 * Holds one stored flow-selection record, keyed by request, node, operating user and operate log
 * id, with its content kept as a single string in dataInfo. It has only plain getters and setters,
 * with no parsing or checks.
 */
package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import com.zalmevel.workflow.common.entity.BaseEntity;

public class SelectFlowDataEntity extends BaseEntity {

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * 操作人id
     */
    private long userId;

    /**
     * 操作日志id
     */
    private long operateLogId;

    /**
     * 数据体信息
     */
    private String dataInfo;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    /**
     * Stores the given string as it is, null included, and leaves reading its contents to callers.
     */
    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }
}
