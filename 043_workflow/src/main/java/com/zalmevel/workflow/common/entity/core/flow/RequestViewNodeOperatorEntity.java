/*
 * Extends the request view parameters with the inputs of an operator picker: a filter operation, a
 * picker type, a load-more flag and a target node id.
 */
package com.zalmevel.workflow.common.entity.core.flow;

/**
 * 操作者entity
 */
public class RequestViewNodeOperatorEntity extends RequestViewParamEntity {

    /**
     * 过滤操作
     */
    String operateType;

    /**
     * 是否来自移动端
     **/
    private Boolean isMobile = false;
    /**
     * 操作者选人框类型
     */
    private String type;
    /**
     * 加载更多
     */
    private boolean isLoadMore;
    /**
     * 目标节点
     */
    private long nodeId;

    /**
     * This private Boolean isMobile is separate from the inherited isMobile() method, which this
     * class does not override. The field may be set to null, in which case getMobile returns null.
     */
    public Boolean getMobile() {
        return isMobile;
    }

    public void setMobile(Boolean mobile) {
        isMobile = mobile;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
