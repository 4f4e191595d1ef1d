/*
 * Collects, in one mutable holder, the state around sending a request back to another node: the
 * ids of the request, workflow, current node and target node, the target node's definition, a
 * permission flag with a failure message, operations, operate logs, flow info, current nodes and a
 * node map. Callers fill it and read it through get/set pairs. Three collections are created
 * lazily by their getters and have no setters, while every other reference field stays null until
 * it is set. clearFlow2WaitOperateLogInfo resets the three merge-wait log fields in one step.
 */
package com.zalmevel.workflow.common.entity.core.flow.forceback;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestForceBackEntity {

    private long requestId;
    private long workflowId;
    private long userCurrentNodeId;
    /**
     * The boolean fields keep an is prefix, but their accessors follow the bean rule for booleans
     * (isMonitor/setMonitor, isCanForceBack/setCanForceBack, isETRequest/setETRequest), so a
     * bean-based mapper sees property names without the field's is.
     */
    private boolean isMonitor;
    private long forceBackNodeId;
    private WfpNodeEntity backNodeEntity;
    /**
     * Starts as false and changes only through setCanForceBack, so an instance that never has it
     * set reads as not allowed.
     */
    private boolean isCanForceBack;
    private String failMessage;
    private List<OperateEntity> operateEntityList;
    private RequestBaseInfoEntity baseInfoEntity;
    private List<OperateLogEntity> operateLogEntityList;
    private OperateLogEntity lastOperateLogEntity;
    private OperateLogEntity redundancyLastOperateLogEntity;
    private List<OperateLogEntity> lastOperateLogEntityList;
    private List<RequestFlowInfoEntity> flowInfoEntityList;

    /**
     * Has no setter; getCmdExecuteLogs creates the list on first use, so entries are added through
     * the returned list.
     */
    private List<CmdExecuteLogEntity> cmdExecuteLogs;
    private WfpNodeFlowControlEntity wfpNodeFlowControlEntity;
    private boolean isETRequest;

    /**
     * Has no setter; getTakeBackStartNode creates the list on first call, and code fills it by
     * adding to the returned list.
     */
    private List<WfpNodeEntity> takeBackStartNode;

    private String backOperateName;

    private OperateEntity lastOperateEntity;

    private List<CurrentNodeEntity> currentNodeEntityList;

    /**
     * Keyed by Long and created on first use by getNodeInfoMap, which is its only accessor.
     */
    private Map<Long, WfpNodeEntity> nodeInfoMap;

    private List<OperateLogEntity> manyOperateLogList;
    /**
     * This field and the two after it are the ones that clearFlow2WaitOperateLogInfo sets back to
     * null; manyOperateLogList is left untouched.
     */
    private List<OperateLogEntity> mergeAfterAutoOperateLogList;
    private OperateLogEntity flow2WaitMergeOperateLog;
    private OperateLogEntity flow2MergeOperateLog;

    public WfpNodeFlowControlEntity getWfpNodeFlowControlEntity() {
        return wfpNodeFlowControlEntity;
    }
    public void setWfpNodeFlowControlEntity(WfpNodeFlowControlEntity wfpNodeFlowControlEntity) {
        this.wfpNodeFlowControlEntity = wfpNodeFlowControlEntity;
    }

    public List<WfpNodeEntity> getTakeBackStartNode() {
        // The null check makes this getter never return null, and every later call returns the
        // same list, so additions stay on the entity.
        if (takeBackStartNode == null) {
            takeBackStartNode = new ArrayList<>();
        }
        return takeBackStartNode;
    }

    public OperateLogEntity getLastOperateLogEntity() {
        return lastOperateLogEntity;
    }

    public void setLastOperateLogEntity(OperateLogEntity lastOperateLogEntity) {
        this.lastOperateLogEntity = lastOperateLogEntity;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public long getForceBackNodeId() {
        return forceBackNodeId;
    }

    public void setForceBackNodeId(long forceBackNodeId) {
        this.forceBackNodeId = forceBackNodeId;
    }

    public WfpNodeEntity getBackNodeEntity() {
        return backNodeEntity;
    }

    public void setBackNodeEntity(WfpNodeEntity backNodeEntity) {
        this.backNodeEntity = backNodeEntity;
    }

    public boolean isCanForceBack() {
        return isCanForceBack;
    }

    public void setCanForceBack(boolean canForceBack) {
        isCanForceBack = canForceBack;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public List<OperateEntity> getOperateEntityList() {
        return operateEntityList;
    }

    public void setOperateEntityList(List<OperateEntity> operateEntityList) {
        this.operateEntityList = operateEntityList;
    }

    public RequestBaseInfoEntity getBaseInfoEntity() {
        return baseInfoEntity;
    }

    public void setBaseInfoEntity(RequestBaseInfoEntity baseInfoEntity) {
        this.baseInfoEntity = baseInfoEntity;
    }

    /**
     * Unlike the lazily created collections, this and the other list getters that have setters
     * return null until their setter is called, so callers must check before iterating.
     */
    public List<OperateLogEntity> getOperateLogEntityList() {
        return operateLogEntityList;
    }

    public void setOperateLogEntityList(List<OperateLogEntity> operateLogEntityList) {
        this.operateLogEntityList = operateLogEntityList;
    }

    public List<OperateLogEntity> getLastOperateLogEntityList() {
        return lastOperateLogEntityList;
    }

    public void setLastOperateLogEntityList(List<OperateLogEntity> lastOperateLogEntityList) {
        this.lastOperateLogEntityList = lastOperateLogEntityList;
    }

    public List<RequestFlowInfoEntity> getFlowInfoEntityList() {
        return flowInfoEntityList;
    }

    public void setFlowInfoEntityList(List<RequestFlowInfoEntity> flowInfoEntityList) {
        this.flowInfoEntityList = flowInfoEntityList;
    }

    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        // The same lazy creation as getTakeBackStartNode: the first call stores an empty
        // ArrayList, and every later call returns that same list.
        if (cmdExecuteLogs == null) {
            cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    public boolean isETRequest() {
        return isETRequest;
    }

    public void setETRequest(boolean ETRequest) {
        isETRequest = ETRequest;
    }

    public String getBackOperateName() {
        return backOperateName;
    }

    public void setBackOperateName(String backOperateName) {
        this.backOperateName = backOperateName;
    }

    public OperateEntity getLastOperateEntity() {
        return lastOperateEntity;
    }

    public void setLastOperateEntity(OperateEntity lastOperateEntity) {
        this.lastOperateEntity = lastOperateEntity;
    }

    public List<CurrentNodeEntity> getCurrentNodeEntityList() {
        return currentNodeEntityList;
    }

    public void setCurrentNodeEntityList(List<CurrentNodeEntity> currentNodeEntityList) {
        this.currentNodeEntityList = currentNodeEntityList;
    }

    public Map<Long, WfpNodeEntity> getNodeInfoMap() {
        // Lookups must pass a Long: get(5) boxes the argument to an Integer, which never equals a
        // Long key, so it returns null even when node 5L is present.
        if (nodeInfoMap == null){
            nodeInfoMap = new HashMap<>();
        }
        return nodeInfoMap;
    }

    public List<OperateLogEntity> getManyOperateLogList() {
        return manyOperateLogList;
    }

    public void setManyOperateLogList(List<OperateLogEntity> manyOperateLogList) {
        this.manyOperateLogList = manyOperateLogList;
    }
    public List<OperateLogEntity> getMergeAfterAutoOperateLogList() {
        return mergeAfterAutoOperateLogList;
    }

    public void setMergeAfterAutoOperateLogList(List<OperateLogEntity> mergeAfterAutoOperateLogList) {
        this.mergeAfterAutoOperateLogList = mergeAfterAutoOperateLogList;
    }

    public OperateLogEntity getRedundancyLastOperateLogEntity() {
        return redundancyLastOperateLogEntity;
    }

    public void setRedundancyLastOperateLogEntity(OperateLogEntity redundancyLastOperateLogEntity) {
        this.redundancyLastOperateLogEntity = redundancyLastOperateLogEntity;
    }

    public OperateLogEntity getFlow2WaitMergeOperateLog() {
        return flow2WaitMergeOperateLog;
    }

    public void setFlow2WaitMergeOperateLog(OperateLogEntity flow2WaitMergeOperateLog) {
        this.flow2WaitMergeOperateLog = flow2WaitMergeOperateLog;
    }

    public OperateLogEntity getFlow2MergeOperateLog() {
        return flow2MergeOperateLog;
    }

    public void setFlow2MergeOperateLog(OperateLogEntity flow2MergeOperateLog) {
        this.flow2MergeOperateLog = flow2MergeOperateLog;
    }

    /**
     * Goes through the setters, so afterwards the three getters return null rather than empty
     * lists or objects; manyOperateLogList and every other field keep their values.
     */
    public void clearFlow2WaitOperateLogInfo() {
        this.setMergeAfterAutoOperateLogList(null);
        this.setFlow2WaitMergeOperateLog(null);
        this.setFlow2MergeOperateLog(null);
    }

}
