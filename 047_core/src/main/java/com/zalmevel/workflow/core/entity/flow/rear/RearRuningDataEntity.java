/*
 * Collects the state shared across one rear-flow calculation for a request. That state is the
 * acting user, the request base info, a timestamp fixed when the object is built, the running node
 * configs, and several collections keyed mostly by node id. Most collections have no setter and
 * are created empty on first access, so callers fill them through the getters and every later
 * caller sees the same instance. getNodeOperator turns the receiver map into string-keyed lists of
 * distinct user ids. getRequestCommonEntity packs the user and request info together with a given
 * node.
 */
package com.zalmevel.workflow.core.entity.flow.rear;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RearRuningDataEntity {

    private WeaUser user;
    /**
     * Counter that only getShowOrderIndex advances, starting from 0.
     */
    private int showOrderIndex;
    /**
     * Captured once at construction, so every operation in one run reads the same time rather than
     * the time of each call.
     */
    private LocalDateTime operateDateTime = LocalDateTime.now();
    private RequestBaseInfoEntity requestBaseInfoEntity;

    // 流程运行中的节点配置信息
    private List<WfpNodeConfig> configs = new ArrayList<>(Arrays.asList(WfpNodeConfig.EMPTY_HANDLE));

    /**
     * 创建节点信息
     */
    private WfpNodeEntity createNode;
    /**
     * 后续节点集合
     */
    private List<RearFlowInfoEntity> rearFlowInfoEntities;
    /**
     * 后续节点接收人集合,key为节点id
     */
    private Map<Long, List<RearOperateEntity>> rearOperateMap;

    /**
     * 自动审批节点
     */
    private WfpAutoApproveEntity autoApprove;

    /**
     * 已计算过的节点
     */
    private Set<Long> calculatedNodes;

    /**
     * 日志实体类
     */
    private List<CmdExecuteLogEntity> logEntities;

    private Map<Long, WfpNodeEntity> nodeInfoMap;

    private Map<SystemContext, WfFieldValueEntity> systemContext;

    /**
     * 循环开始节点id
     */
    private Set<Long> cycleStartNodeIds;

    /**
     * Only the user and request info are set here; every collection field stays null until its
     * getter first runs.
     */
    public RearRuningDataEntity(WeaUser user, RequestBaseInfoEntity requestBaseInfoEntity) {
        this.user = user;
        this.requestBaseInfoEntity = requestBaseInfoEntity;
    }

    /**
     * This getter has a side effect: it increments before returning. The first call gives 1 and
     * the second gives 2, so every read uses up a number.
     */
    public int getShowOrderIndex() {
        this.showOrderIndex++;
        return showOrderIndex;
    }

    public WeaUser getUser() {
        return user;
    }

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public List<WfpNodeConfig> getConfigs() {
        return configs;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public RequestBaseInfoEntity getRequestBaseInfoEntity() {
        return requestBaseInfoEntity;
    }

    public void setRequestBaseInfoEntity(RequestBaseInfoEntity requestBaseInfoEntity) {
        this.requestBaseInfoEntity = requestBaseInfoEntity;
    }

    public WfpNodeEntity getCreateNode() {
        return createNode;
    }

    public void setCreateNode(WfpNodeEntity createNode) {
        this.createNode = createNode;
    }

    public WfpAutoApproveEntity getAutoApprove() {
        return autoApprove;
    }

    public void setAutoApprove(WfpAutoApproveEntity autoApprove) {
        this.autoApprove = autoApprove;
    }

    /**
     * The first call creates an empty list and stores it, so additions made by callers persist in
     * this object.
     */
    public List<RearFlowInfoEntity> getRearFlowInfoEntities() {
        if(rearFlowInfoEntities == null){
            rearFlowInfoEntities = new ArrayList<>();
        }
        return rearFlowInfoEntities;
    }

    /**
     * Keyed by node id; each value is the list of receivers computed for that node.
     */
    public Map<Long, List<RearOperateEntity>> getRearOperateMap() {
        if(rearOperateMap == null){
            rearOperateMap = new HashMap<>();
        }
        return rearOperateMap;
    }

    public Set<Long> getCalculatedNodes() {
        if(calculatedNodes == null){
            calculatedNodes = new HashSet<>();
        }
        return calculatedNodes;
    }

    public List<CmdExecuteLogEntity> getLogEntities() {
        if(logEntities == null){
            logEntities = new ArrayList<>();
        }
        return logEntities;
    }

    public Map<Long, WfpNodeEntity> getNodeInfoMap() {
        if(nodeInfoMap == null){
            nodeInfoMap = new HashMap<>();
        }
        return nodeInfoMap;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContext() {
        if(systemContext == null){
            systemContext = new HashMap<>();
        }
        return systemContext;
    }

    public Set<Long> getCycleStartNodeIds() {
        if(cycleStartNodeIds == null){
            cycleStartNodeIds = new HashSet<>();
        }
        return cycleStartNodeIds;
    }


    /**
     * Builds a new map on each call. Each node id becomes a decimal string key mapped to the
     * distinct user ids of that node's receivers, kept in first-seen order. For example, node 7
     * with receivers whose userIds are 3, 5, 3 gives "7" -> [3, 5]. Calling getRearOperateMap
     * first ensures the field exists before rearOperateMap is used directly inside the loop.
     */
    public Map<String, List<Long>> getNodeOperator() {
        Map<String, List<Long>> targetNodeOperatorIds = new HashMap<>();
        for (Long nodeId : getRearOperateMap().keySet()) {
            targetNodeOperatorIds.put(nodeId + "", rearOperateMap.get(nodeId).stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList()));
        }
        return targetNodeOperatorIds;
    }



    /**
     * Returns a fresh object on each call. requestBaseInfoEntity must be non-null, because its
     * requestId and workflowId are read here; currentNode is passed through unchanged.
     */
    public RequestCommonEntity getRequestCommonEntity(WfpNodeEntity currentNode) {
        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
        requestCommonEntity.setRequestBaseInfo(this.requestBaseInfoEntity);
        requestCommonEntity.setUser(user);
        requestCommonEntity.setRequestId(this.requestBaseInfoEntity.getRequestId());
        requestCommonEntity.setWorkflowId(this.requestBaseInfoEntity.getWorkflowId());
        requestCommonEntity.setUserCurrentNode(currentNode);
        return requestCommonEntity;
    }
}
