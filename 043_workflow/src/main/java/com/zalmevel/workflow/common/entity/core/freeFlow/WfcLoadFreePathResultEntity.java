/*
 * Result holder returned when a free path is loaded. It carries a status and message, the free
 * node groups and links keyed by String, trunk nodes, and edit and import permissions. It also
 * holds the current start node, group and path ids, execute logs, other settings, data from the
 * previous add-sign, and the template edit flag. Jackson annotations on the fields shape its JSON.
 * Several long and int ids are written as strings, two link lists are kept out of JSON entirely,
 * and the template flag never reads as null.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class WfcLoadFreePathResultEntity implements Serializable {
    /**
     * 是否成功 true：成功，false：失败
     */
    private boolean status;
    /**
     * 自由节点数据
     */
    private Map<String, List<WfcFreeNodeGroupEntity>> freeNodeDatas;
    /**
     * 流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 允许添加新分支
     */
    private boolean allowAddNewBranch;
    /**
     * 是否允许导入
     */
    private boolean allowImport;
    /**
     * 最大分组数
     */
    private int maxGroupNum = 1;

    /**
     * Keyed by String like freeNodeDatas. No code in this class relates the keys of the two maps,
     * so their consistency rests with whoever fills them.
     */
    private Map<String, List<WfcFreeNodeLinkEntity>> nodeLinks;

    /**
     * 下一个节点是否可编辑
     */
    private boolean nextNodeEditPurview;
    /**
     * 当前起始节点ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long currentStartNodeId;
    /**
     * 当前组ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long currentGroupId;

    /**
     * 执行日志
     */
    private List<CmdExecuteLogEntity> executeLogs;
    /**
     * 消息：成功/失败消息
     */
    private String message;
    /**
     * 流程默认的结束类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int defaultEndFlowType;
    /**
     * Holds one group per key, unlike freeNodeDatas, which holds a list of groups per key.
     */
    private Map<String, WfcFreeNodeGroupEntity> trunkNodes;

    /**
     * 需要补全的连线ID
     */
    @JsonIgnore
    private List<Long> complateFixLinkIds;

    /**
     * 补全的节点连线信息
     */
    @JsonIgnore
    private List<String> completeNodeLinkInfo;

    /**
     * 当前自由流路id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long currentFreePathId;

    /**
     * 其他设置
     */
    private WfcFreeNodeOtherSettingEntity otherSetting;

    /**
     * 不含起始节点的节点信息
     */
    private List<Map<String, Object>> withoutStartNodes;

    /**
     * 上一次的自由节点数据
     */
    private Map<String, List<WfcFreeNodeGroupEntity>> lastFreeNodeDatas;

    /**
     * 上一次的加签串行节点信息
     */
    private List<Map<String, Object>> lastAddSignSerialNodeInfo;

    /**
     * 是否退回到上一次的加签节点
     */
    private boolean backLastAddSignNode;

    /**
     * 是否允许编辑模板，默认允许
     */
    private Boolean isCanEditTemplate;

    /**
     * Declared explicitly because the two-argument constructor removes the implicit default one.
     * Tools that build the object through reflection and setters, such as Jackson, need it.
     */
    public WfcLoadFreePathResultEntity() {
    }

    /**
     * Sets only status and message. Every other field keeps its default: maps and lists null,
     * flags false, ids 0, maxGroupNum 1, and the template flag null, which getCanEditTemplate
     * reads as true.
     */
    public WfcLoadFreePathResultEntity(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the stored map itself, so changes a caller makes through it show up in this object.
     */
    public Map<String, List<WfcFreeNodeGroupEntity>> getFreeNodeDatas() {
        return freeNodeDatas;
    }

    public void setFreeNodeDatas(Map<String, List<WfcFreeNodeGroupEntity>> freeNodeDatas) {
        this.freeNodeDatas = freeNodeDatas;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CmdExecuteLogEntity> getExecuteLogs() {
        return executeLogs;
    }

    public void setExecuteLogs(List<CmdExecuteLogEntity> executeLogs) {
        this.executeLogs = executeLogs;
    }

    /**
     * The getter returns a long, but ToStringSerializer on the field makes Jackson write it as a
     * JSON string. For example, 123 is written as "123". currentStartNodeId, currentGroupId and
     * currentFreePathId are written the same way.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isAllowAddNewBranch() {
        return allowAddNewBranch;
    }

    public void setAllowAddNewBranch(boolean allowAddNewBranch) {
        this.allowAddNewBranch = allowAddNewBranch;
    }

    public boolean isAllowImport() {
        return allowImport;
    }

    public void setAllowImport(boolean allowImport) {
        this.allowImport = allowImport;
    }


    /**
     * The field starts at 1 from its initializer, so an instance whose setter never ran reports 1,
     * not 0.
     */
    public int getMaxGroupNum() {
        return maxGroupNum;
    }

    public void setMaxGroupNum(int maxGroupNum) {
        this.maxGroupNum = maxGroupNum;
    }

    public Map<String, List<WfcFreeNodeLinkEntity>> getNodeLinks() {
        return nodeLinks;
    }

    public void setNodeLinks(Map<String, List<WfcFreeNodeLinkEntity>> nodeLinks) {
        this.nodeLinks = nodeLinks;
    }

    public boolean isNextNodeEditPurview() {
        return nextNodeEditPurview;
    }

    public void setNextNodeEditPurview(boolean nextNodeEditPurview) {
        this.nextNodeEditPurview = nextNodeEditPurview;
    }

    public long getCurrentStartNodeId() {
        return currentStartNodeId;
    }

    public void setCurrentStartNodeId(long currentStartNodeId) {
        this.currentStartNodeId = currentStartNodeId;
    }

    public long getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(long currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    /**
     * An int that is still written as a JSON string because of ToStringSerializer. For example, 2
     * is written as "2".
     */
    public int getDefaultEndFlowType() {
        return defaultEndFlowType;
    }

    public void setDefaultEndFlowType(int defaultEndFlowType) {
        this.defaultEndFlowType = defaultEndFlowType;
    }

    public Map<String, WfcFreeNodeGroupEntity> getTrunkNodes() {
        return trunkNodes;
    }

    public void setTrunkNodes(Map<String, WfcFreeNodeGroupEntity> trunkNodes) {
        this.trunkNodes = trunkNodes;
    }

    public List<Long> getComplateFixLinkIds() {
        return complateFixLinkIds;
    }

    public void setComplateFixLinkIds(List<Long> complateFixLinkIds) {
        this.complateFixLinkIds = complateFixLinkIds;
    }

    public long getCurrentFreePathId() {
        return currentFreePathId;
    }

    public void setCurrentFreePathId(long currentFreePathId) {
        this.currentFreePathId = currentFreePathId;
    }

    public List<String> getCompleteNodeLinkInfo() {
        return completeNodeLinkInfo;
    }

    public void setCompleteNodeLinkInfo(List<String> completeNodeLinkInfo) {
        this.completeNodeLinkInfo = completeNodeLinkInfo;
    }

    public WfcFreeNodeOtherSettingEntity getOtherSetting() {
        return otherSetting;
    }

    public void setOtherSetting(WfcFreeNodeOtherSettingEntity otherSetting) {
        this.otherSetting = otherSetting;
    }

    public List<Map<String, Object>> getWithoutStartNodes() {
        return withoutStartNodes;
    }

    public void setWithoutStartNodes(List<Map<String, Object>> withoutStartNodes) {
        this.withoutStartNodes = withoutStartNodes;
    }

    /**
     * Same shape as freeNodeDatas: String keys mapping to lists of node groups.
     */
    public Map<String, List<WfcFreeNodeGroupEntity>> getLastFreeNodeDatas() {
        return lastFreeNodeDatas;
    }

    public void setLastFreeNodeDatas(Map<String, List<WfcFreeNodeGroupEntity>> lastFreeNodeDatas) {
        this.lastFreeNodeDatas = lastFreeNodeDatas;
    }

    public boolean isBackLastAddSignNode() {
        return backLastAddSignNode;
    }

    public void setBackLastAddSignNode(boolean backLastAddSignNode) {
        this.backLastAddSignNode = backLastAddSignNode;
    }

    public List<Map<String, Object>> getLastAddSignSerialNodeInfo() {
        return lastAddSignSerialNodeInfo;
    }

    public void setLastAddSignSerialNodeInfo(List<Map<String, Object>> lastAddSignSerialNodeInfo) {
        this.lastAddSignSerialNodeInfo = lastAddSignSerialNodeInfo;
    }

    /**
     * Maps a null field to true. A new instance returns true, setCanEditTemplate(false) makes it
     * return false, and setCanEditTemplate(null) brings it back to true. Jackson reads this as the
     * property canEditTemplate, so the JSON always carries a non-null value.
     */
    public Boolean getCanEditTemplate() {
        return Optional.ofNullable(this.isCanEditTemplate).orElse(true);
    }

    public void setCanEditTemplate(Boolean canEditTemplate) {
        isCanEditTemplate = canEditTemplate;
    }
}
