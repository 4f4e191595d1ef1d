/*
 * Carries the sign-opinion display settings for one node and layout, on top of the shared display
 * options it inherits from WfpSignShowConfigRpcDto, as a serializable object sent over RPC and to
 * JSON. It holds only state: every getter returns the stored field and every setter replaces it,
 * with no checks, copying or derived values. Callers must therefore keep the option codes and the
 * ids they select consistent themselves. The node and layout ids are written to JSON as strings
 * through ToStringSerializer, while the other long ids here are written as plain numbers.
 */
package com.zalmevel.workflow.common.dto.signshow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inherits workflowId, targetId and the display options from the base DTO, so one instance
 * describes both the general settings and the node- or layout-level ones. The inherited toString
 * is not overridden, so it prints only the base fields.
 */
public class WfpLayoutSignShowConfigRpcDto extends WfpSignShowConfigRpcDto implements Serializable {

    //节点id
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    //布局id
    @JsonSerialize(using = ToStringSerializer.class)
    private long layoutId;

    //签章组件key
    private String componentKey;

    // 签字意见显示 1-所有流程 2-选定流程
    private int workflowOption;

    // 选中的签字意见显示的流程id
    private long selectedWfid;

    // 流程审批意见显示 1-所有模式 2-选定模式
    private int patternOption;

    // 选中的流程审批意见显示的流转模式id
    private long selectedPattern;

    // 是否是默认配置
    private boolean isDefaultConfig;

    // 分组排序的类型 1-当前退回节点按最新的排序在前；2-按流程默认的节点顺序排列
    private int groupOrderType;

    // 按节点排序的排序规则 true升序 false降序
    private String showorder;

    // 查看范围1 不限,0 按层级
    private int nodescopeType;

    // 指定节点列表
    private List<Long> nodeList = new ArrayList<>();

    // 都可查看：0，指定节点以前可查看：1，指定节点以后可查看：2,逐级查看:4
    @Deprecated
    private int showscope;

    /*
    * 当前节点向前查看，最小层级
    */
    @Deprecated
    private int minlevel;

    /*
    * 当前节点向后查看，最大层级
    */
    @Deprecated
    private int maxlevel;

    private String cellUuid;

    // 范围对象key
    private long receiverRangeKey;

    // 范围对象详细信息
    private WfpReceiverRangeRpcDto receiverRangeInfo;

    // 签字意见模板关系内容
    private List<Map<String, Object>> lableContentList;

    // 字段标签列表
    private List<Map<String, Object>> lableList;

    // 签章组模板
    private long signGroupMould;

    // 签章组模板数据
    private WfpSignGroupMouldDataDTO signGroupMouldDataDTO;

    /**
     * Boxed Integer, unlike the primitive option fields, so it can be null when no height was
     * given, whereas an unset int field reads as 0.
     */
    private Integer signatureMaxHeight;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public int getWorkflowOption() {
        return workflowOption;
    }

    public void setWorkflowOption(int workflowOption) {
        this.workflowOption = workflowOption;
    }

    public long getSelectedWfid() {
        return selectedWfid;
    }

    public void setSelectedWfid(long selectedWfid) {
        this.selectedWfid = selectedWfid;
    }

    public int getPatternOption() {
        return patternOption;
    }

    public void setPatternOption(int patternOption) {
        this.patternOption = patternOption;
    }

    public long getSelectedPattern() {
        return selectedPattern;
    }

    public void setSelectedPattern(long selectedPattern) {
        this.selectedPattern = selectedPattern;
    }

    /**
     * Named getIsDefaultConfig rather than isDefaultConfig, so bean-based mappers such as Jackson
     * see a property called isDefaultConfig; renaming it changes that property name.
     */
    public boolean getIsDefaultConfig() {
        return isDefaultConfig;
    }

    public void setIsDefaultConfig(boolean defaultConfig) {
        isDefaultConfig = defaultConfig;
    }

    public int getGroupOrderType() {
        return groupOrderType;
    }

    public void setGroupOrderType(int groupOrderType) {
        this.groupOrderType = groupOrderType;
    }

    /**
     * The ascending or descending choice is kept as a String, not a boolean, so readers must parse
     * it, and null means nothing was set.
     */
    public String getShoworder() {
        return showorder;
    }

    public void setShoworder(String showorder) {
        this.showorder = showorder;
    }

    public int getNodescopeType() {
        return nodescopeType;
    }

    public void setNodescopeType(int nodescopeType) {
        this.nodescopeType = nodescopeType;
    }

    /**
     * Returns the live list; a new instance starts with an empty list, so callers can add to it
     * directly without a null check unless setNodeList has replaced it.
     */
    public List<Long> getNodeList() {
        return nodeList;
    }

    /**
     * Stores the given reference as is, so passing null removes the empty-list default, and later
     * edits to the caller's list show up here.
     */
    public void setNodeList(List<Long> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * The deprecated scope and level fields keep full accessors, so they are still set, read and
     * serialized with the rest of the object.
     */
    public int getShowscope() {
        return showscope;
    }

    public void setShowscope(int showscope) {
        this.showscope = showscope;
    }

    public int getMinlevel() {
        return minlevel;
    }

    public void setMinlevel(int minlevel) {
        this.minlevel = minlevel;
    }

    public int getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(int maxlevel) {
        this.maxlevel = maxlevel;
    }

    public String getCellUuid() {
        return cellUuid;
    }

    public void setCellUuid(String cellUuid) {
        this.cellUuid = cellUuid;
    }

    public List<Map<String, Object>> getLableContentList() {
        return lableContentList;
    }

    public void setLableContentList(List<Map<String, Object>> lableContentList) {
        this.lableContentList = lableContentList;
    }

    public List<Map<String, Object>> getLableList() {
        return lableList;
    }

    public void setLableList(List<Map<String, Object>> lableList) {
        this.lableList = lableList;
    }

    public long getSignGroupMould() {
        return signGroupMould;
    }

    public void setSignGroupMould(long signGroupMould) {
        this.signGroupMould = signGroupMould;
    }

    public WfpSignGroupMouldDataDTO getSignGroupMouldDataDTO() {
        return signGroupMouldDataDTO;
    }

    public void setSignGroupMouldDataDTO(WfpSignGroupMouldDataDTO signGroupMouldDataDTO) {
        this.signGroupMouldDataDTO = signGroupMouldDataDTO;
    }

    public long getReceiverRangeKey() {
        return receiverRangeKey;
    }

    public void setReceiverRangeKey(long receiverRangeKey) {
        this.receiverRangeKey = receiverRangeKey;
    }

    /**
     * receiverRangeInfo is separate from receiverRangeKey; neither setter touches the other, so
     * the key and the detail object can disagree if only one is updated.
     */
    public WfpReceiverRangeRpcDto getReceiverRangeInfo() {
        return receiverRangeInfo;
    }

    public void setReceiverRangeInfo(WfpReceiverRangeRpcDto receiverRangeInfo) {
        this.receiverRangeInfo = receiverRangeInfo;
    }

    public Integer getSignatureMaxHeight() {
        return signatureMaxHeight;
    }

    public void setSignatureMaxHeight(Integer signatureMaxHeight) {
        this.signatureMaxHeight = signatureMaxHeight;
    }
}
