/*
 * Holds a node's empty-handling settings for a workflow, node and request as a plain bean whose
 * getters return each field as stored. The fields are an on/off switch, the chosen
 * WfpEmptyHandleWay, the target node or persons that way uses, a cc setting and audit fields. Each
 * assigned id is paired with a display-name string, and person ids appear both as one long and as
 * a list of longs. Swagger ApiModel annotations document the fields, and ElogTransform annotations
 * give each field a label id, with ignore = true on the raw ids and timestamps.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * No constructor is declared. A new instance has deleteType and ccType at 0 via their initializers
 * and openSwitch at 0; handleWay, the show names and assignPersonDatas are null.
 */
@ApiModel(value = "异常处理设置实体类")
@ElogTransform(tablename = "wfp_node_emptyhandle", name = "节点异常处理设置表", labelId = 70198)
public class WfpEmptyHandleEntity implements Serializable {

    /**
     * Serialized as a string, for example 98765 becomes "98765"; the same applies to every field
     * below marked with ToStringSerializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    @ApiModelProperty(value = "流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty(value = "节点id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    private long nodeId;

    @ApiModelProperty(value = "请求id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    private long requestId;

    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    /**
     * Unlike the id fields around it, creator has no ToStringSerializer and is written to JSON as
     * a plain number.
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * A 0/1 int according to its value map; the setter accepts any int.
     */
    @ApiModelProperty(value = "是否开启")
    @ElogTransform(name = "是否开启", labelId = 70199,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openSwitch;

    /**
     * Null until set, so readers must handle a missing way; the keys of its value map are written
     * as the enum constant names.
     */
    @ApiModelProperty(value = "异常处理方式")
    @ElogTransform(name = "异常处理方式", labelId = 58050,valuesKVPairs = "{\"CONFIG_ASSIGN_PERSON\":\"58051\",\"USER_SELECT_PERSON\":\"58052\""+
    ",\"APPLICANT_HANDLE\":\"58053\",\"AUTO_FLOW_TO_NEXT_NODE\":\"58054\",\"FLOW_ASSIGN_NODE\":\"58055\"}")
    private WfpEmptyHandleWay handleWay;

    /**
     * The node id is marked ignore = true, whereas assignNodeShowName reuses label 70200 without
     * it. Nothing here derives one from the other, so the two must be set together to stay
     * consistent.
     */
    @ApiModelProperty(value = "流转指定节点")
    @ElogTransform(name = "流转指定节点", labelId = 70200,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long assignNode;

    @ElogTransform(name = "流转指定节点", labelId = 70200)
    private String assignNodeShowName;

    /**
     * A single person id, labelled as a multi-select foreign key, sits alongside
     * assignPersonDatas, which holds a list of person ids; nothing in this class keeps the two in
     * step.
     */
    @ApiModelProperty(value = "指定人员")
    @ElogTransform(name = "指定人员数据多选外键", labelId = 70201,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long assignPerson;

    @ElogTransform(name = "指定人员", labelId = 1060)
    private String assignPersonShowName;

    /**
     * contentUsing applies ToStringSerializer to each element, so [1, 2] is written as ["1","2"];
     * this field shares label 1060 with assignPersonShowName.
     */
    @ApiModelProperty(value = "指定人员")
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    @ElogTransform(name = "指定人员", labelId = 1060 ,ignore = true)
    private List<Long> assignPersonDatas;

    /**
     * Defaults to 0; its value map covers 0 and 1.
     */
    @ApiModelProperty(value = "节点抄送人")
    @ElogTransform(name = "节点抄送人", labelId = 271646,valuesKVPairs = "{\"0\":\"56887\",\"1\":\"156629\"}")
    private int ccType = 0;

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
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

    public int getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(int openSwitch) {
        this.openSwitch = openSwitch;
    }

    public WfpEmptyHandleWay getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(WfpEmptyHandleWay handleWay) {
        this.handleWay = handleWay;
    }

    public long getAssignNode() {
        return assignNode;
    }

    public void setAssignNode(long assignNode) {
        this.assignNode = assignNode;
    }

    public long getAssignPerson() {
        return assignPerson;
    }

    public void setAssignPerson(long assignPerson) {
        this.assignPerson = assignPerson;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * entity; the result may be null.
     */
    public List<Long> getAssignPersonDatas() {
        return assignPersonDatas;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setAssignPersonDatas(List<Long> assignPersonDatas) {
        this.assignPersonDatas = assignPersonDatas;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getAssignNodeShowName() {
        return assignNodeShowName;
    }

    public void setAssignNodeShowName(String assignNodeShowName) {
        this.assignNodeShowName = assignNodeShowName;
    }

    public String getAssignPersonShowName() {
        return assignPersonShowName;
    }

    public void setAssignPersonShowName(String assignPersonShowName) {
        this.assignPersonShowName = assignPersonShowName;
    }
}
