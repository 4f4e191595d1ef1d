/*
 * Describes one destination node chosen in a select-flow step, with its operators, countersign
 * order, carbon-copy settings and audit columns, for JSON output through Jackson. Several fields
 * go out under different JSON keys, and the row, destination, next-node, branch-start and group
 * ids, plus ccNeedSubmit, are written as JSON strings through ToStringSerializer. Two list getters
 * create an empty list on first read so they never return null, while the other accessors return
 * fields as stored.
 */
package com.zalmevel.workflow.core.entity.flow.selectflow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已发起流程明细实体
 **/
public class SelectFlowDestinationDetailEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; keeping it unchanged lets earlier serialized forms
     * still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 2872317499248250248L;
    /**
     * The row id goes out under the JSON key dataId, as a string, since the key id is used by
     * nextNodeId below; for example, 123 is written as "123".
     */
    @JsonProperty("dataId")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private long destinationId;// wfpselectflowdestination 的表id

    /**
     * Written under the key id, so a JSON reader's id is the next node, not this row.
     */
    @JsonProperty("id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long nextNodeId;// 下一个节点的节点id

    @JsonProperty("name")
    private String nextNodeName;// 下一个节点的节点名

    /**
     * Names cross over in JSON: this field goes out as nodeOperatorIds while nodeOperatorNames
     * goes out as nodeOperators, so renaming either one means checking both keys.
     */
    @JsonProperty("nodeOperatorIds")
    private String nodeOperators;// 该节点的operator

    @JsonProperty("nodeOperators")
    private String nodeOperatorNames;// 该节点的操作者名称

    private List<RequestOperatorEntity> nodeOperatorInfos;
    /**
     * Raw List with no element type, so callers must cast what they read out.
     */
    private List operator;

    /**
     * Kept beside signOrder with no link between the two in this class; each has its own getter
     * and setter.
     */
    private int signOrderNew;

    private int signOrder;// 核心参数，会签顺序

    private String ccOperators;// 抄送人


    /**
     * Unlike operator, this list has no lazy default, so getCcOperator returns null until it is
     * set.
     */
    private List ccOperator;

    /**
     * An int written as a JSON string, for example 1 becomes "1".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int ccNeedSubmit;// 抄送节点提审设置，序列化为字符串

    private int flowType;// 是否新建，（默认如果是3则可新建，编辑时如是0为不可编辑，如为1为可编辑，注：原来的默认值为0） 0=不可新建；1=可新建；2=审批后流程不删除
    /**
     * A long without ToStringSerializer, so it is written as a JSON number, as creator is.
     */
    private long flowTypeUser;// 审批后流程不删除 操作人

    private String ccType;//抄送类型，普通抄送：0，必阅抄送：1 ,默认为null

    /**
     * The time columns have no defaults and stay null until set.
     */
    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType = 0; // 0=未删除， 1=已删除

    private String tenantKey;

    private int nodeAttrCode;  //节点类型code
    /**
     * Written as a JSON string like the other node ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long branchStartNodeId;   //所在的子流程节点或者节点分支节点，用来提供在流程图上，导航的展现效果

    /**
     * The JSON key is all lower case, groupid, not groupId.
     */
    @JsonProperty("groupid")
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;     //指定节点在pageNote定义的panel分组节点

    private String nodeType;// 节点类型

    private String nodeAttr;//节点属性

    /**
     * No default; getOtherParams returns null until set.
     */
    private Map<String, Object> otherParams;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(long destinationId) {
        this.destinationId = destinationId;
    }

    public long getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(long nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public String getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(String nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public String getNodeOperatorNames() {
        return nodeOperatorNames;
    }

    public void setNodeOperatorNames(String nodeOperatorNames) {
        this.nodeOperatorNames = nodeOperatorNames;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so Jackson, which reads
     * through getters, writes [] rather than null, and items added to the returned list are kept.
     */
    public List<RequestOperatorEntity> getNodeOperatorInfos() {
        if (nodeOperatorInfos == null) {
            nodeOperatorInfos = new ArrayList<>();
        }
        return nodeOperatorInfos;
    }

    public void setNodeOperatorInfos(List<RequestOperatorEntity> nodeOperatorInfos) {
        this.nodeOperatorInfos = nodeOperatorInfos;
    }

    /**
     * Same lazy empty-list rule as getNodeOperatorInfos.
     */
    public List getOperator() {
        if (operator == null) {
            operator = new ArrayList<>();
        }
        return operator;
    }

    public void setOperator(List operator) {
        this.operator = operator;
    }

    public int getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(int signOrder) {
        this.signOrder = signOrder;
    }

    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    public int getCcNeedSubmit() {
        return ccNeedSubmit;
    }

    public void setCcNeedSubmit(int ccNeedSubmit) {
        this.ccNeedSubmit = ccNeedSubmit;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public int getNodeAttrCode() {
        return nodeAttrCode;
    }

    public void setNodeAttrCode(int nodeAttrCode) {
        this.nodeAttrCode = nodeAttrCode;
    }

    public long getBranchStartNodeId() {
        return branchStartNodeId;
    }

    public void setBranchStartNodeId(long branchStartNodeId) {
        this.branchStartNodeId = branchStartNodeId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNextNodeName() {
        return nextNodeName;
    }

    public void setNextNodeName(String nextNodeName) {
        this.nextNodeName = nextNodeName;
    }

    public String getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(String nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the field as stored, so it may be null.
     */
    public List getCcOperator() {
        return ccOperator;
    }

    public void setCcOperator(List ccOperator) {
        this.ccOperator = ccOperator;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public long getFlowTypeUser() {
        return flowTypeUser;
    }

    public void setFlowTypeUser(long flowTypeUser) {
        this.flowTypeUser = flowTypeUser;
    }

    public int getSignOrderNew() {
        return signOrderNew;
    }

    public void setSignOrderNew(int signOrderNew) {
        this.signOrderNew = signOrderNew;
    }

    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }
}
