/*
 * Holds one merge (join) setting for a workflow node as a serializable bean: the owning workflow,
 * node and request ids, the merge type and its number, an on/off switch, and the branch nodes
 * picked for a merge on named branches. Apart from get/set pairs, Jackson annotations shape its
 * JSON, Swagger annotations describe it for API docs, and @ElogTransform annotations bind the
 * class to the wfp_node_mergeconfig table and give each field a label id and display name. Only
 * getBranchNodeList does more than read a field: it creates its list on first use.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并方式配置实体类
 *
 */
@ApiModel(value="合并方式配置实体类")
@ElogTransform(tablename="wfp_node_mergeconfig", name="节点合并设置表", labelId=70192)
public class WfpNodeMergeConfigEntity implements Serializable {

    /**
     * ToStringSerializer writes this long as a JSON string. The same applies to workflowId, nodeId
     * and requestId below. Because the value travels as text, ids above 2^53 reach JavaScript
     * clients without losing digits.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(labelId = 11163, name = "主键")
    private long id;

    /**
     * Both time fields name the jsr310 LocalDateTime serializer and deserializer explicitly.
     * Reading and writing JSON therefore use the same matching pair for these fields.
     */
    @ApiModelProperty(value="创建时间")
    @ElogTransform(labelId = 66132, name = "创建时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty(value="修改时间")
    @ElogTransform(labelId = 16741, name = "修改时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime updateTime;

    @ApiModelProperty(value="创建人")
    @ElogTransform(labelId = 56187, name = "创建人")
    private long creator;

    /**
     * A plain int. This class defines no allowed values for it and does not check what is set.
     */
    @ApiModelProperty(value="删除类型")
    @ElogTransform(labelId = 70106, name = "删除类型")
    private int deleteType;

    @ApiModelProperty(value="租户key")
    @ElogTransform(labelId = 70107, name = "租户key")
    private String tenantKey;

    @ApiModelProperty(value="流程id")
    @ElogTransform(labelId = 70103, name = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty(value="节点id")
    @ElogTransform(labelId = 70186, name = "节点id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ApiModelProperty(value="请求id")
    @ElogTransform(labelId = 70104, name = "请求id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * valuesKVPairs maps each WfpMergeType constant name (ALL, ASSIGN, NUM, PERCENT) to a label
     * id, so a logged change can show a label instead of the raw name. A constant added to
     * WfpMergeType gets no entry in this map unless it is added here as well.
     */
    @ApiModelProperty(value="合并类型")
    @ElogTransform(labelId = 70187, name = "合并类型", valuesKVPairs = "{\"ALL\":\"57443\",\"ASSIGN\":\"57441\",\"NUM\":\"57440\",\"PERCENT\":\"57442\"}")
    private WfpMergeType mergeType;

    /**
     * One int serves as either a branch count or a branch ratio, as its description says. Nothing
     * in this class ties its meaning to mergeType or checks its range, so those rules must live in
     * the calling code.
     */
    @ApiModelProperty(value="分支数/分支比例")
    @ElogTransform(labelId = 70188, name = "分支数/分支比例")
    private int mergeNum;

    /**
     * An int switch whose log mapping lists only the values 0 and 1. The setter accepts any int.
     */
    @ApiModelProperty(value="指定分流无法通过时,其余分流均通过则到达合流")
    @ElogTransform(labelId = 70189, name = "其余分流均通过则到达合流开关", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int flowToForkend;

    /**
     * A single long kept beside branchNodeList. Neither setter touches the other field, so code
     * that fills one of them does not update the other.
     */
    @ApiModelProperty(value = "指定分支通过合并")
    @ElogTransform(labelId = 57441, name = "指定分支通过合并数据多选外键")
    private long branchNodes;

    @ApiModelProperty(value = "指定分支通过合并List")
    @ElogTransform(labelId = 70104, name = "指定分支通过合并")
    private List<Long> branchNodeList;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public WfpMergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(WfpMergeType mergeType) {
        this.mergeType = mergeType;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getBranchNodes() {
        return branchNodes;
    }

    public void setBranchNodes(long branchNodes) {
        this.branchNodes = branchNodes;
    }

    /**
     * Creates an empty ArrayList and stores it in the field, so this getter never returns null.
     * Elements added to the returned list stay in the entity. After setBranchNodeList(null), the
     * next call makes a fresh empty list.
     */
    public List<Long> getBranchNodeList() {
        if (branchNodeList == null) {
            branchNodeList = new ArrayList<>();
        }
        return branchNodeList;
    }

    public void setBranchNodeList(List<Long> branchNodeList) {
        this.branchNodeList = branchNodeList;
    }

    public int getFlowToForkend() {
        return flowToForkend;
    }

    public void setFlowToForkend(int flowToForkend) {
        this.flowToForkend = flowToForkend;
    }

    /**
     * Prints the identity, audit, ownership and merge-type fields. flowToForkend, branchNodes and
     * branchNodeList do not appear in the output.
     */
    @Override
    public String toString() {
        return "WfpNodeMergeConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", requestId=" + requestId +
                ", mergeType=" + mergeType +
                ", mergeNum=" + mergeNum +
                '}';
    }

}
