/*
 * Describes one node offered on a submit confirmation: its id, name, type and attribute; flags for
 * added signing, added free node, free choice and modification; signature and copy-to types;
 * free-choice group ids and range; and operator lists. Fields marked with Jackson's
 * ToStringSerializer are written to JSON as strings. The getters for groupOperators,
 * nodeAddOperators and groupCcOperators create and keep an empty list on first read, so they never
 * return null and callers can add to the returned list directly. groupOperators and
 * nodeAddOperators have no setter, so they are filled only through their getters.
 */
package com.zalmevel.workflow.core.entity.flow.flowpage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ConfirmNodeInfoEntity implements Serializable {

    @JsonSerialize(using= ToStringSerializer.class)
    private String nodeId;

    private String nodeName;
    /**
     * Written to JSON as a string, so a nodeType of 3 goes out as "3". The same applies to the
     * other annotated int and long fields.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private int nodeType;
    @JsonSerialize(using= ToStringSerializer.class)
    private int nodeAttr;
    private boolean isAdd;//默认不加签
    private boolean isAddedFreeNode;//默认不加签
    private boolean isFreeChoice;//默认不自由选择
    /** 编辑通用标记 */
    private boolean allowModify;

    /** 签字意见类型 */
    @JsonSerialize(using= ToStringSerializer.class)
    private int signType;
    /** 自由选择参与者组ID */
    @JsonSerialize(using= ToStringSerializer.class)
    private long freeChoiceOptGroupId;
    /** 自由选择参与者组明细ID */
    @JsonSerialize(using= ToStringSerializer.class)
    private long freeChoiceOptGroupDtId;

    /**
     * groupInfo, freeChoiceUserRangeIds and ccOperatorInfos have plain getters and stay null until
     * set, unlike the lazily created operator lists.
     */
    private List<ConfirmGroupInfoEntity> groupInfo;
    private List<ConfirmOperatorEntity> groupOperators;
    private List<ConfirmOperatorEntity> nodeAddOperators;

    /** 自由选择节点范围ID */
    private List<String> freeChoiceUserRangeIds;
    /** 默认展示信息 */
    private String defaultShowInfo;

    /** 抄送意见类型 */
    @JsonSerialize(using= ToStringSerializer.class)
    private int ccSignType;
    /** 系统人员选择 */
    private List<ConfirmOperatorEntity> groupCcOperators;
    /** 抄送人员信息 */
    private List<ConfirmOperatorEntity> ccOperatorInfos;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * Jackson takes the JSON key isAdd from this getter's name, so renaming it changes the key;
     * getIsFreeChoice and getIsAddedFreeNode work the same way.
     */
    public boolean getIsAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public boolean getIsFreeChoice() {
        return isFreeChoice;
    }

    public void setFreeChoice(boolean freeChoice) {
        isFreeChoice = freeChoice;
    }

    public long getFreeChoiceOptGroupId() {
        return freeChoiceOptGroupId;
    }

    public void setFreeChoiceOptGroupId(long freeChoiceOptGroupId) {
        this.freeChoiceOptGroupId = freeChoiceOptGroupId;
    }

    public long getFreeChoiceOptGroupDtId() {
        return freeChoiceOptGroupDtId;
    }

    public void setFreeChoiceOptGroupDtId(long freeChoiceOptGroupDtId) {
        this.freeChoiceOptGroupDtId = freeChoiceOptGroupDtId;
    }

    public List<ConfirmGroupInfoEntity> getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(List<ConfirmGroupInfoEntity> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<ConfirmOperatorEntity> getGroupOperators() {
        // Creates and stores an empty list on first read, so repeated calls return the same list
        // and additions persist.
        if(groupOperators==null){
            groupOperators = new ArrayList<>();
        }
        return groupOperators;
    }

    public List<ConfirmOperatorEntity> getNodeAddOperators() {
        if(nodeAddOperators==null){
            nodeAddOperators = new ArrayList<>();
        }
        return nodeAddOperators;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public List<String> getFreeChoiceUserRangeIds() {
        return freeChoiceUserRangeIds;
    }

    public void setFreeChoiceUserRangeIds(List<String> freeChoiceUserRangeIds) {
        this.freeChoiceUserRangeIds = freeChoiceUserRangeIds;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }

    public boolean getIsAddedFreeNode() {
        return isAddedFreeNode;
    }

    public void setIsAddedFreeNode(boolean addedFreeNode) {
        isAddedFreeNode = addedFreeNode;
    }

    public String getDefaultShowInfo() {
        return defaultShowInfo;
    }

    public void setDefaultShowInfo(String defaultShowInfo) {
        this.defaultShowInfo = defaultShowInfo;
    }

    public int getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(int ccSignType) {
        this.ccSignType = ccSignType;
    }

    public List<ConfirmOperatorEntity> getGroupCcOperators() {
        // The assignment stores the result back into the field, so the first call on null keeps a
        // new empty list, and later calls return that same list.
        return groupCcOperators = Optional.ofNullable(groupCcOperators).orElse(new ArrayList<>());
    }

    public void setGroupCcOperators(List<ConfirmOperatorEntity> groupCcOperators) {
        this.groupCcOperators = groupCcOperators;
    }

    /**
     * Returns null when no list was set, unlike getGroupCcOperators.
     */
    public List<ConfirmOperatorEntity> getCcOperatorInfos() {
        return ccOperatorInfos;
    }

    public void setCcOperatorInfos(List<ConfirmOperatorEntity> ccOperatorInfos) {
        this.ccOperatorInfos = ccOperatorInfos;
    }
}
