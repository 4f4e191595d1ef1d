/*
 * Serializable holder for a free path, its nodes and links to add, update or delete, per-node
 * operators, merge, overtime, node property and other settings, and flags such as parallel or
 * template. It has no behaviour beyond accessors. Ten of its collection getters create and store
 * an empty ArrayList or HashMap when the field is null, so callers can add to the result directly.
 * The other six collection getters return null until set, and primitive long ids read as 0 until
 * set.
 */
package com.zalmevel.workflow.core.entity.flow.freeFlow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeFreePathTempEntity implements Serializable {

    private RequestBaseParamEntity baseParam;

    private WfcFreePathEntity wfcFreePath;

    /**
     * The getter stores a new empty list here when the field is null, so items added to the
     * returned list stay in this entity.
     */
    private List<WfpNodeBaseEntity> freePathNodeList;

    /**
     * Kept apart from freePathNodeList and likewise created empty on first get.
     */
    private List<WfpNodeBaseEntity> updateNodeList;

    private List<WfpNodeLinkEntity> freePathNodeLinkList;

    /**
     * Map from a Long key to a String-keyed map of values; the getter creates and stores an empty
     * HashMap when none is set.
     */
    private Map<Long, Map<String, Object>> freeNodeOperators;

    /**
     * This list and delFreeLinkIds are both created empty on first get, so callers can append ids
     * without a null check.
     */
    private List<Long> delFreeNodeIds;

    private List<Long> delFreeLinkIds;

    /**
     * Unlike the lists above it has no lazy default, so getNodeMergeConfig returns null until a
     * list is set.
     */
    private List<WfpNodeMergeConfigEntity> nodeMergeConfig;

    /**
     * Primitive long ids like this one default to 0 when never set, so a 0 here cannot be told
     * apart from unset.
     */
    private long parentNodeId;

    /**
     * Because the field carries the is prefix, the JavaBeans property exposed by isNewFreePath and
     * setNewFreePath is named newFreePath. isParallel, isTemplate and isSaveAsTemplate follow the
     * same pattern.
     */
    private boolean isNewFreePath;

    private WfpNodeType defaultNodeType;

    private boolean defaultAllowModify;

    private boolean isParallel;

    private WfpNodeBaseEntity forkStartNode;

    private WfpNodeBaseEntity forkEndNode;

    private long targetId;

    private long workflowId;

    /**
     * This id and freeStartNode are set separately; neither setter touches the other, so a caller
     * that changes one must keep the other in step.
     */
    private long freeStartNodeId;

    private WfpNodeBaseEntity freeStartNode;

    /**
     * Returned as stored, so it is null until setFreeEndNodeIds is called.
     */
    private List<Long> freeEndNodeIds;

    //是否模板
    private boolean isTemplate;

    /**
     * Has no access modifier, unlike the other fields, so classes in the same package can read and
     * write it without the accessors.
     */
    WeaUser user;

    /**
     * Created empty on first get, so entries can be appended straight to the returned list.
     */
    private List<CmdExecuteLogEntity> cmdExeLogs;

    /**
     * Map from a Long key to a list of Long values; the getter creates and stores an empty HashMap
     * when none is set.
     */
    private Map<Long, List<Long>> srcNodeLinkMap;

    /**
     * Has no setter, so it is filled only through the map getNewGroupIdMap returns, which is
     * created on first call.
     */
    private Map<String, Long> newGroupIdMap;

    //自由节点属性
    private List<WfcFreeNodePropEntity> freeNodePropList;

    private boolean isSaveAsTemplate;

    //当前自由路径id
    private long updateCurrentPathId;

    private long deleteFreePathId;

    /**
     * This list and the overtime and node-prop lists below have no lazy default and come back null
     * until their setters are called.
     */
    private List<Long> deleteOvertimeNodeIds;

    private List<OvertimeSetEntity> overtimeSetList;

    private List<OvertimeRemindEntity> overtimeRemindList;

    private List<Long> deleteNodePropIds;

    private long currentNodeId;

    //其他设置
    private WfcFreeNodeOtherSettingEntity otherSetting;

    public WfcFreePathEntity getWfcFreePath() {
        return wfcFreePath;
    }

    public void setWfcFreePath(WfcFreePathEntity wfcFreePath) {
        this.wfcFreePath = wfcFreePath;
    }

    /**
     * The check-then-assign is not synchronized, so two threads reading a null field at once may
     * each get a different list.
     */
    public List<WfpNodeBaseEntity> getFreePathNodeList() {
        if(freePathNodeList == null){
            freePathNodeList = new ArrayList<>();
        }
        return freePathNodeList;
    }

    public void setFreePathNodeList(List<WfpNodeBaseEntity> freePathNodeList) {
        this.freePathNodeList = freePathNodeList;
    }

    public List<WfpNodeLinkEntity> getFreePathNodeLinkList() {
        if(freePathNodeLinkList == null){
            freePathNodeLinkList = new ArrayList<>();
        }
        return freePathNodeLinkList;
    }

    public void setFreePathNodeLinkList(List<WfpNodeLinkEntity> freePathNodeLinkList) {
        this.freePathNodeLinkList = freePathNodeLinkList;
    }

    public List<WfpNodeMergeConfigEntity> getNodeMergeConfig() {
        return nodeMergeConfig;
    }

    public void setNodeMergeConfig(List<WfpNodeMergeConfigEntity> nodeMergeConfig) {
        this.nodeMergeConfig = nodeMergeConfig;
    }

    public List<Long> getDelFreeNodeIds() {
        if(delFreeNodeIds == null){
            delFreeNodeIds = new ArrayList<>();
        }
        return delFreeNodeIds;
    }

    public void setDelFreeNodeIds(List<Long> delFreeNodeIds) {
        this.delFreeNodeIds = delFreeNodeIds;
    }

    public List<Long> getDelFreeLinkIds() {
        if(delFreeLinkIds == null){
            delFreeLinkIds = new ArrayList<>();
        }
        return delFreeLinkIds;
    }

    public void setDelFreeLinkIds(List<Long> delFreeLinkIds) {
        this.delFreeLinkIds = delFreeLinkIds;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public boolean isNewFreePath() {
        return isNewFreePath;
    }

    public void setNewFreePath(boolean newFreePath) {
        isNewFreePath = newFreePath;
    }

    public WfpNodeType getDefaultNodeType() {
        return defaultNodeType;
    }

    public void setDefaultNodeType(WfpNodeType defaultNodeType) {
        this.defaultNodeType = defaultNodeType;
    }

    public boolean isDefaultAllowModify() {
        return defaultAllowModify;
    }

    public void setDefaultAllowModify(boolean defaultAllowModify) {
        this.defaultAllowModify = defaultAllowModify;
    }

    public boolean isParallel() {
        return isParallel;
    }

    public void setParallel(boolean parallel) {
        isParallel = parallel;
    }

    public WfpNodeBaseEntity getForkStartNode() {
        return forkStartNode;
    }

    public void setForkStartNode(WfpNodeBaseEntity forkStartNode) {
        this.forkStartNode = forkStartNode;
    }

    public WfpNodeBaseEntity getForkEndNode() {
        return forkEndNode;
    }

    public void setForkEndNode(WfpNodeBaseEntity forkEndNode) {
        this.forkEndNode = forkEndNode;
    }

    public RequestBaseParamEntity getBaseParam() {
        return baseParam;
    }

    public void setBaseParam(RequestBaseParamEntity baseParam) {
        this.baseParam = baseParam;
    }

    /**
     * The inner maps are not created here, so a missing key still gives null from get.
     */
    public Map<Long, Map<String, Object>> getFreeNodeOperators() {
        if(freeNodeOperators == null){
            freeNodeOperators = new HashMap<>();
        }
        return freeNodeOperators;
    }

    public void setFreeNodeOperators(Map<Long, Map<String, Object>> freeNodeOperators) {
        this.freeNodeOperators = freeNodeOperators;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getFreeStartNodeId() {
        return freeStartNodeId;
    }

    public void setFreeStartNodeId(long freeStartNodeId) {
        this.freeStartNodeId = freeStartNodeId;
    }

    public List<Long> getFreeEndNodeIds() {
        return freeEndNodeIds;
    }

    public void setFreeEndNodeIds(List<Long> freeEndNodeIds) {
        this.freeEndNodeIds = freeEndNodeIds;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean template) {
        isTemplate = template;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<CmdExecuteLogEntity> getCmdExeLogs() {
        if(cmdExeLogs == null){
            cmdExeLogs = new ArrayList<>();
        }
        return cmdExeLogs;
    }

    public void setCmdExeLogs(List<CmdExecuteLogEntity> cmdExeLogs) {
        this.cmdExeLogs = cmdExeLogs;
    }

    public List<WfpNodeBaseEntity> getUpdateNodeList() {
        if(updateNodeList == null){
            updateNodeList = new ArrayList<>();
        }
        return updateNodeList;
    }

    public void setUpdateNodeList(List<WfpNodeBaseEntity> updateNodeList) {
        this.updateNodeList = updateNodeList;
    }

    public Map<Long, List<Long>> getSrcNodeLinkMap() {
        if(srcNodeLinkMap == null){
            srcNodeLinkMap = new HashMap<>();
        }
        return srcNodeLinkMap;
    }

    public void setSrcNodeLinkMap(Map<Long, List<Long>> srcNodeLinkMap) {
        this.srcNodeLinkMap = srcNodeLinkMap;
    }

    /**
     * The only accessor for newGroupIdMap; the map it creates stays in the field for later calls.
     */
    public Map<String, Long> getNewGroupIdMap() {
        if(newGroupIdMap == null){
            newGroupIdMap = new HashMap<>();
        }
        return newGroupIdMap;
    }

    public List<WfcFreeNodePropEntity> getFreeNodePropList() {
        if(freeNodePropList == null){
            freeNodePropList = new ArrayList<>();
        }
        return freeNodePropList;
    }

    public boolean isSaveAsTemplate() {
        return isSaveAsTemplate;
    }

    public void setSaveAsTemplate(boolean saveAsTemplate) {
        isSaveAsTemplate = saveAsTemplate;
    }

    public long getUpdateCurrentPathId() {
        return updateCurrentPathId;
    }

    public void setUpdateCurrentPathId(long updateCurrentPathId) {
        this.updateCurrentPathId = updateCurrentPathId;
    }

    public List<Long> getDeleteOvertimeNodeIds() {
        return deleteOvertimeNodeIds;
    }

    public void setDeleteOvertimeNodeIds(List<Long> deleteOvertimeNodeIds) {
        this.deleteOvertimeNodeIds = deleteOvertimeNodeIds;
    }

    public List<OvertimeSetEntity> getOvertimeSetList() {
        return overtimeSetList;
    }

    public void setOvertimeSetList(List<OvertimeSetEntity> overtimeSetList) {
        this.overtimeSetList = overtimeSetList;
    }

    public List<OvertimeRemindEntity> getOvertimeRemindList() {
        return overtimeRemindList;
    }

    public void setOvertimeRemindList(List<OvertimeRemindEntity> overtimeRemindList) {
        this.overtimeRemindList = overtimeRemindList;
    }

    public List<Long> getDeleteNodePropIds() {
        return deleteNodePropIds;
    }

    public void setDeleteNodePropIds(List<Long> deleteNodePropIds) {
        this.deleteNodePropIds = deleteNodePropIds;
    }

    public long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    /**
     * Returns only what setFreeStartNode stored; it is not looked up from freeStartNodeId.
     */
    public WfpNodeBaseEntity getFreeStartNode() {
        return freeStartNode;
    }

    public void setFreeStartNode(WfpNodeBaseEntity freeStartNode) {
        this.freeStartNode = freeStartNode;
    }

    public long getDeleteFreePathId() {
        return deleteFreePathId;
    }

    public void setDeleteFreePathId(long deleteFreePathId) {
        this.deleteFreePathId = deleteFreePathId;
    }

    public WfcFreeNodeOtherSettingEntity getOtherSetting() {
        return otherSetting;
    }

    public void setOtherSetting(WfcFreeNodeOtherSettingEntity otherSetting) {
        this.otherSetting = otherSetting;
    }

    /** Id of the operate log of the submit that saves this free path. */
    private long operateLogId;

    /**
     * Reads 0 when no operate log id has been set.
     */
    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
