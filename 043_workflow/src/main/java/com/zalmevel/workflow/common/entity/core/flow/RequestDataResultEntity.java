/*
 * Collects what is known about one workflow request into one result: its ids, the creator, the
 * current node, later and end nodes, base info, operators, next-node data and per-node arrival
 * data. The static init factories create instances and fill only the request id and, optionally,
 * the current node id. Every other field stays null until its setter is called. The three Long ids
 * are written to JSON as strings rather than numbers.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 按照wfDatasource的格式返回对应信息
 */
public class RequestDataResultEntity implements Serializable {
    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    /**
     *  流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    // 当前请求人
    private WeaUser createRequestUser;




    // 节点id是这个的
    @JsonSerialize(using = ToStringSerializer.class)
    private Long currentNodeId;

    /**
     *  后续未归档节点id
     */
    private List<RequestDataNodeEntity> afterNodes;
    // 基础信息
    private RequestDataBaseInfoEntity requestBaseInfo;
    // 操作人
    private RequestDataOperatorEntity nodeOperators;
    // 下一个节点信息
    private Map<String, RequestDataNodeEntity> nextNodeInfo;
    /**
     * 节点id是key
     */
    private Map<String, RequestDataBaseInfoEntity> arriveInfo;

    /**
     * This list is held apart from afterNodes. Like the other collections it is null until set,
     * and no method here fills or merges the two.
     */
    private List<RequestDataNodeEntity> endNodes;




    /**
     * Delegates to init(requestId, null), so the current node id stays null; a null requestId is
     * accepted as is.
     */
    public static RequestDataResultEntity init(Long requestId) {
        return init(requestId, null);
    }

    /**
     * Creates an empty result and sets the two given ids without checking either one. The caller
     * must fill workflowId, the creator and all node data afterwards.
     */
    public static RequestDataResultEntity init(Long requestId, Long currentNodeId) {
        RequestDataResultEntity result = new RequestDataResultEntity();
        result.setRequestId(requestId);
        result.setCurrentNodeId(currentNodeId);
        return result;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public WeaUser getCreateRequestUser() {
        return createRequestUser;
    }

    public void setCreateRequestUser(WeaUser createRequestUser) {
        this.createRequestUser = createRequestUser;
    }

    public List<RequestDataNodeEntity> getAfterNodes() {
        return afterNodes;
    }

    public void setAfterNodes(List<RequestDataNodeEntity> afterNodes) {
        this.afterNodes = afterNodes;
    }

    public RequestDataBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestDataBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public RequestDataOperatorEntity getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(RequestDataOperatorEntity nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public Map<String, RequestDataNodeEntity> getNextNodeInfo() {
        return nextNodeInfo;
    }

    public void setNextNodeInfo(Map<String, RequestDataNodeEntity> nextNodeInfo) {
        this.nextNodeInfo = nextNodeInfo;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    /**
     * The field comment says the keys are node ids. Because the map's key type is String, a node
     * id must be turned into text before lookup, and a Long key finds nothing.
     */
    public Map<String, RequestDataBaseInfoEntity> getArriveInfo() {
        return arriveInfo;
    }

    public void setArriveInfo(Map<String, RequestDataBaseInfoEntity> arriveInfo) {
        this.arriveInfo = arriveInfo;
    }

    public List<RequestDataNodeEntity> getEndNodes() {
        return endNodes;
    }

    public void setEndNodes(List<RequestDataNodeEntity> endNodes) {
        this.endNodes = endNodes;
    }

}
