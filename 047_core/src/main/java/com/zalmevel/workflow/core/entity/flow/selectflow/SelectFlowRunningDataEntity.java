/*
 * Mutable context passed through one select-flow request: it starts from the request parameters
 * and the user, optionally with the user's authority data, and later steps fill in path and node
 * configuration, receiver ranges, the nodes that may be chosen or auto-chosen, per-node operators,
 * parallel-shunt settings and execution logs. Most collection getters create and store an empty
 * collection when the field is null, so steps can add to what they get back and share the result
 * through this one object. receiverRangInfoMap returns null after a null set, and
 * assignFlowAloneReceiverList and systemContext return null until set.
 */
package com.zalmevel.workflow.core.entity.flow.selectflow;

import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择流程 运行时数据
 **/
public class SelectFlowRunningDataEntity implements Serializable {

    private RequestSelectFlowParamDataEntity requestParam;//请求参数
    private WeaUser user; // 上下文 用户对象
    private WfpNodeBaseEntity userCurrentNode;//用户当前节点

    private List<CmdExecuteLogEntity> cmdExecuteLogs; // 日志对象

    //需要同步到流程节点的配置
    private WfpAssignFlowRpcDto assignFlowRpcDto; //分配流程参数 一般对于的是整个流程
    private WfpAssignParallelRpcDto assignFlowParallelInfo;//分配的并行信息
    //分配的各节点信息 ，key是节点id value是分配流程参数
    private Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap = new HashMap<>();
    //接收范围 key是节点id value是接收范围
    private Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = new HashMap<>();
    private WfpBaseExtEntity baseExtConfig;//路径配置信息
    //计算原有的节点
    private List<WfpNodeBaseEntity> canSelectNodes;
    //需要流程完成后自动选择的节点
    private List<WfpNodeBaseEntity> aotoSelectNodes;

    //按钮可选
    //当前节点的操作者信息，当前已经选定的节点 ，节点对应的操作者信息 ,key:节点id value:操作者信息
    private Map<Long, List<RequestOperatorEntity>> nodeOperatorMap;
    private DisplayTypeEnum displayType;//当前流转类型
    private List<String> aotuSelectedNodeIds;//自动选择的节点

    //右键
    private boolean hasMore;//是否有更多按钮
    //多选
    private Map<Long, WfpNodeBaseEntity> canSelectNodeMap;

    //权限
    private RequestUserAuthorityDataEntity userAuth;

    //是否可以发起并行流转
    private boolean isParallelShunt;

    //能否查看并行相关，查询后端相关节点
    private Map<Long,List<RequestOperatorEntity>> canNodeOperatorMap;

    // 接收范围信息
    WfpReceiverRangeRpcDto receiverRangeInfo;



    /**
     * Package-private with no default, so it is null until set and can be read or written directly
     * from this package as well as through its getter and setter.
     */
    Map<Long,WfpReceiverRangeRpcDto> assignFlowAloneReceiverList;

    private WfpParallelShuntConfigEntity wfpParallelShuntConfig;

    /**
     * Parallel-shunt configuration with no default; null until set.
     */
    public WfpParallelShuntConfigEntity getWfpParallelShuntConfig() {
        return wfpParallelShuntConfig;
    }

    public void setWfpParallelShuntConfig(WfpParallelShuntConfigEntity wfpParallelShuntConfig) {
        this.wfpParallelShuntConfig = wfpParallelShuntConfig;
    }

    //流程信息
    private RequestBaseInfoEntity requestBaseInfo;

    /**
     * Keyed by the SystemContext enum; null until setSystemContext is called.
     */
    private Map<SystemContext, WfFieldValueEntity>  systemContext ;

    /**
     * Boxed Boolean with three states: null until set, then true or false, so callers must check
     * for null before unboxing it to boolean.
     */
    private Boolean multiple ;




    /**
     * Leaves userAuth null; use the three-argument constructor or setUserAuth when authority data
     * is needed.
     */
    public SelectFlowRunningDataEntity(RequestSelectFlowParamDataEntity requestParam, WeaUser user) {
        this.requestParam = requestParam;
        this.user = user;
    }

    /**
     * Same as the two-argument form but also stores the user's authority data.
     */
    public SelectFlowRunningDataEntity(RequestSelectFlowParamDataEntity requestParam, RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.requestParam = requestParam;
        this.userAuth = userAuth;
        this.user = user;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WfpNodeBaseEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(WfpNodeBaseEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public RequestSelectFlowParamDataEntity getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(RequestSelectFlowParamDataEntity requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * Creates and stores an empty ArrayList on first read when the field is null, so additions to
     * the returned list are kept; the same pattern guards the auto-select nodes, both operator
     * maps, the auto-selected ids, the selectable-node map, the node config map and the command
     * logs.
     */
    public List<WfpNodeBaseEntity> getCanSelectNodes() {
        if(canSelectNodes==null) {
            canSelectNodes = new ArrayList<>();
        }
        return canSelectNodes;
    }

    public List<WfpNodeBaseEntity> getAotoSelectNodes() {
        if(aotoSelectNodes==null) {
            aotoSelectNodes = new ArrayList<>();
        }
        return aotoSelectNodes;
    }

    public void setAotoSelectNodes(List<WfpNodeBaseEntity> aotoSelectNodes) {
        this.aotoSelectNodes = aotoSelectNodes;
    }

    /**
     * Keyed by node id; because the HashMap is created lazily, a null passed to setNodeOperatorMap
     * becomes an empty map on the next read.
     */
    public Map<Long, List<RequestOperatorEntity>> getNodeOperatorMap() {
        if(nodeOperatorMap==null) {
            nodeOperatorMap = new HashMap<>();
        }
        return nodeOperatorMap;
    }

    public void setNodeOperatorMap(Map<Long, List<RequestOperatorEntity>> nodeOperatorMap) {
        this.nodeOperatorMap = nodeOperatorMap;
    }

    public DisplayTypeEnum getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayTypeEnum displayType) {
        this.displayType = displayType;
    }

    /**
     * These ids are strings while the node maps are keyed by Long, so convert one side before
     * comparing; for example, "1001" does not match the key 1001L.
     */
    public List<String> getAotuSelectedNodeIds() {
        if (aotuSelectedNodeIds == null) {
            aotuSelectedNodeIds = new ArrayList<>();
        }
        return aotuSelectedNodeIds;
    }

    public void setAotuSelectedNodeIds(List<String> aotuSelectedNodeIds) {
        this.aotuSelectedNodeIds = aotuSelectedNodeIds;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Replaces the list wholesale; a null here is turned into a new empty list by the next
     * getCanSelectNodes call.
     */
    public void setCanSelectNodes(List<WfpNodeBaseEntity> canSelectNodes) {
        this.canSelectNodes = canSelectNodes;
    }

    public Map<Long, WfpNodeBaseEntity> getCanSelectNodeMap() {
        if(canSelectNodeMap==null) {
            canSelectNodeMap = new HashMap<>();
        }
        return canSelectNodeMap;
    }

    public void setCanSelectNodeMap(Map<Long, WfpNodeBaseEntity> canSelectNodeMap) {
        this.canSelectNodeMap = canSelectNodeMap;
    }

    /**
     * Log entries pile up in the lazily created list, so appending to the returned list records
     * them on this object.
     */
    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        if(cmdExecuteLogs==null) {
            cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    public void setCmdExecuteLogs(List<CmdExecuteLogEntity> cmdExecuteLogs) {
        this.cmdExecuteLogs = cmdExecuteLogs;
    }

    public WfpAssignFlowRpcDto getAssignFlowRpcDto() {
        return assignFlowRpcDto;
    }

    public void setAssignFlowRpcDto(WfpAssignFlowRpcDto assignFlowRpcDto) {
        this.assignFlowRpcDto = assignFlowRpcDto;
    }

    public WfpAssignParallelRpcDto getAssignFlowParallelInfo() {
        return assignFlowParallelInfo;
    }

    public void setAssignFlowParallelInfo(WfpAssignParallelRpcDto assignFlowParallelInfo) {
        this.assignFlowParallelInfo = assignFlowParallelInfo;
    }

    /**
     * The field starts as an empty HashMap and this getter rebuilds one if null was set, so it
     * never returns null; keys are node ids held as strings.
     */
    public Map<String, WfpAssignFlowAloneRpcDto> getNodeConfigMap() {
        if(nodeConfigMap==null){
            nodeConfigMap = new HashMap<>();
        }
        return nodeConfigMap;
    }

    public void setNodeConfigMap(Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap) {
        this.nodeConfigMap = nodeConfigMap;
    }

    /**
     * Null when the object was built with the two-argument constructor, until setUserAuth is
     * called.
     */
    public RequestUserAuthorityDataEntity getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }

    /**
     * The field is named isParallelShunt, but the bean accessors are isParallelShunt and
     * setParallelShunt, so bean tools see a property called parallelShunt.
     */
    public boolean isParallelShunt() {
        return isParallelShunt;
    }

    public void setParallelShunt(boolean parallelShunt) {
        isParallelShunt = parallelShunt;
    }

    /**
     * No lazy guard: the field starts as an empty HashMap, but after setReceiverRangInfoMap(null)
     * this returns null.
     */
    public Map<String, RequestReceiverRangInfoEntity> getReceiverRangInfoMap() {
        return receiverRangInfoMap;
    }

    public void setReceiverRangInfoMap(Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap) {
        this.receiverRangInfoMap = receiverRangInfoMap;
    }

    /**
     * Separate from nodeOperatorMap; both are Long-keyed operator maps with the same lazy
     * empty-map default.
     */
    public Map<Long, List<RequestOperatorEntity>> getCanNodeOperatorMap() {
        if(canNodeOperatorMap==null) {
            canNodeOperatorMap = new HashMap<>();
        }
        return canNodeOperatorMap;
    }

    public void setCanNodeOperatorMap(Map<Long, List<RequestOperatorEntity>> canNodeOperatorMap) {
        this.canNodeOperatorMap = canNodeOperatorMap;
    }

    /**
     * Returns null until set, since the field has no initializer.
     */
    public Map<Long, WfpReceiverRangeRpcDto> getAssignFlowAloneReceiverList() {
        return assignFlowAloneReceiverList;
    }

    public void setAssignFlowAloneReceiverList(Map<Long, WfpReceiverRangeRpcDto> assignFlowAloneReceiverList) {
        this.assignFlowAloneReceiverList = assignFlowAloneReceiverList;
    }

    /**
     * A single receiver-range dto with no default, distinct from the per-node
     * assignFlowAloneReceiverList map keyed by Long.
     */
    public WfpReceiverRangeRpcDto getReceiverRangeInfo() {
        return receiverRangeInfo;
    }

    public void setReceiverRangeInfo(WfpReceiverRangeRpcDto receiverRangeInfo) {
        this.receiverRangeInfo = receiverRangeInfo;
    }

    public WfpBaseExtEntity getBaseExtConfig() {
        return baseExtConfig;
    }

    public void setBaseExtConfig(WfpBaseExtEntity baseExtConfig) {
        this.baseExtConfig = baseExtConfig;
    }

    /**
     * Null until set, since neither constructor fills it.
     */
    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContext() {
        return systemContext;
    }

    public void setSystemContext(Map<SystemContext, WfFieldValueEntity> systemContext) {
        this.systemContext = systemContext;
    }

    /**
     * May return null; unboxing it directly throws NullPointerException.
     */
    public Boolean getMultiple() {
        return multiple;
    }

    public void setMultiple(Boolean multiple) {
        this.multiple = multiple;
    }
}
