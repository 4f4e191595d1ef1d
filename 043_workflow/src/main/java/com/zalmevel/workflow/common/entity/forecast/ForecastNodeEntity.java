/*
 * Builds one node of a forecast chart: init copies id, name, type, attribute and delete state from
 * a path definition node and gives it a fresh uuid, and the remaining fields (status, colors,
 * operator name, branch data, remark and forecast record id) are set afterwards by callers. The
 * enum type and attribute are kept out of JSON and their int codes go out instead, so init is the
 * only place both forms are filled from one source.
 */
package com.zalmevel.workflow.common.entity.forecast;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

// 预测记录节点实体
public class ForecastNodeEntity  implements Serializable {

    // 用于链接两个节点用的标识
    private String uuid;

    // 节点id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long nodeId;

    // 节点名称
    private String nodeName;

    /**
     * 节点类型
     */
    @JsonIgnore
    private WfpNodeType nodeType;

    /**
     * Like nodeType, this enum is left out of JSON; nodeAttributeI carries its code.
     */
    @JsonIgnore
    private WfpNodeAttr nodeAttribute;

    /**
     * setNodeTypeI and setNodeType are independent, as are the two attribute setters, so changing
     * one after init leaves the other at its old value.
     */
    private int nodeTypeI;

    private int nodeAttributeI;


    // 节点状态
    private ChartNodeStatusEnum nodeStatusEnum;

    // 节点颜色
    private String nodeColor;

    private String strokeColor;

    private String iconFillColor;

    // 节点操作人名称
    private String nodeOperatorName;

    /**
     * Primitive, so a node reads false until setOpenPenal is called; init does not touch it.
     */
    private boolean openPenal;

    // 分支数（包含审批节点以后）
    private Integer branchNumber;

    // 分支的第一个中间节点id 集合
    private List<Long> branchFirstMidNodeIdList;

    // 节点备注
    private String nodeRemark;

    /**
     * Boxed Integer; it stays null until set, and nothing here checks it against branchNumber.
     */
    private Integer currentBranch;

    // 如果是预测节点的话，放上预测信息id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long recordId;

    // 是否是预测节点
    private Boolean forecastNode;

    /**
     * Set by init to true only when the source node's deleteType is exactly 1; 0, 2 or any other
     * value gives false.
     */
    private boolean delete;

    /**
     * Each call draws a new random UUID, so calling init twice on one object, or initializing two
     * objects from the same node, yields different uuid values for the same nodeId. The source
     * node must have non-null type and attribute, since their codes are read with getType and
     * getCode; otherwise a NullPointerException is thrown after uuid, id, name and the enums were
     * already set. Fields not named here keep what they held before.
     */
    public void init(WfpNodeBaseEntity nodeBaseEntity){
        this.uuid = UUID.randomUUID().toString();
        this.nodeId = nodeBaseEntity.getId();
        this.nodeName = nodeBaseEntity.getNodeName();
        this.nodeType = nodeBaseEntity.getNodeType();
        this.nodeAttribute = nodeBaseEntity.getNodeAttr();

        this.nodeTypeI = nodeBaseEntity.getNodeType().getType();
        this.nodeAttributeI = nodeBaseEntity.getNodeAttr().getCode();
        this.delete = (nodeBaseEntity.getDeleteType() == 1);

    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public ChartNodeStatusEnum getNodeStatusEnum() {
        return nodeStatusEnum;
    }

    public void setNodeStatusEnum(ChartNodeStatusEnum nodeStatusEnum) {
        this.nodeStatusEnum = nodeStatusEnum;
    }

    public WfpNodeAttr getNodeAttribute() {
        return nodeAttribute;
    }

    public void setNodeAttribute(WfpNodeAttr nodeAttribute) {
        this.nodeAttribute = nodeAttribute;
    }

    public String getNodeColor() {
        return nodeColor;
    }

    public void setNodeColor(String nodeColor) {
        this.nodeColor = nodeColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public String getNodeOperatorName() {
        return nodeOperatorName;
    }

    public void setNodeOperatorName(String nodeOperatorName) {
        this.nodeOperatorName = nodeOperatorName;
    }

    public Integer getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(Integer branchNumber) {
        this.branchNumber = branchNumber;
    }

    /**
     * Returns the stored list itself, not a copy, and null if never set.
     */
    public List<Long> getBranchFirstMidNodeIdList() {
        return branchFirstMidNodeIdList;
    }

    public void setBranchFirstMidNodeIdList(List<Long> branchFirstMidNodeIdList) {
        this.branchFirstMidNodeIdList = branchFirstMidNodeIdList;
    }

    public String getNodeRemark() {
        return nodeRemark;
    }

    public void setNodeRemark(String nodeRemark) {
        this.nodeRemark = nodeRemark;
    }

    public Integer getCurrentBranch() {
        return currentBranch;
    }

    public void setCurrentBranch(Integer currentBranch) {
        this.currentBranch = currentBranch;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public int getNodeTypeI() {
        return nodeTypeI;
    }

    public void setNodeTypeI(int nodeTypeI) {
        this.nodeTypeI = nodeTypeI;
    }

    public int getNodeAttributeI() {
        return nodeAttributeI;
    }

    public void setNodeAttributeI(int nodeAttributeI) {
        this.nodeAttributeI = nodeAttributeI;
    }

    /**
     * Returns the boxed flag as is, so a node never marked returns null, not false; unboxing it in
     * a condition throws NullPointerException.
     */
    public Boolean getForecastNode() {
        return forecastNode;
    }

    public void setForecastNode(Boolean forecastNode) {
        this.forecastNode = forecastNode;
    }

    public String getIconFillColor() {
        return iconFillColor;
    }

    public void setIconFillColor(String iconFillColor) {
        this.iconFillColor = iconFillColor;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isOpenPenal() {
        return openPenal;
    }

    public void setOpenPenal(boolean openPenal) {
        this.openPenal = openPenal;
    }
}
