/*
 * Holds one workflow node's receiver-range settings as a mutable bean that JSON, Swagger and the
 * ElogTransform annotations all read through its fields and accessors. A record is located by
 * tenantKey, workflowId, nodeId and the scene enum, and carries the int switches isopen,
 * allowOperator, modetype and limitOperatorRange. Jackson writes each long id as a JSON string and
 * converts the two timestamps with the jsr310 LocalDateTime serializer and deserializer. The
 * setters do no validation and keep no shared state, so calls may come in any order. Primitive
 * fields start at 0 and object fields start at null.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * 流程节点接收人可选范围主表
 */
@ElogTransform(tablename = "wfp_receiver_range", name = "接收人可选范围设置主表")
public class WfpReceiverRangeEntity {
    /**
     * 主键id
     */
    @ElogTransform(name = "主键id", labelId = 72639)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    @ApiModelProperty("删除类型")
    private int deleteType;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    @ApiModelProperty("租户key")
    private String tenantKey;
    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103)
    @ApiModelProperty("流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 节点id
     */
    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * 是否限制接收人可选范围
     */
    @ElogTransform(name = "限制接收人可选范围", labelId = 84640, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    @ApiModelProperty("限制接收人可选范围")
    private int isopen;

    /**
     * 功能类型枚举
     */
    @ApiModelProperty("功能类型枚举")
    @ElogTransform(name = "功能类型枚举", labelId = -1, ignore = true)
    private ReceiverRangeSceneEnum scene;

    /**
     * 允许选择节点参与人作为接收人
     */
    @ApiModelProperty("允许选择节点参与人作为接收人")
    @ElogTransform(name = "允许选择节点参与人作为接收人", labelId = 156907, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int allowOperator;

    /**
     * 模式选择
     */
    @ApiModelProperty("模式选择")
    @ElogTransform(name = "模式选择", labelId = 84642, valuesKVPairs = "{\"0\":\"84639\",\"1\":\"72883\"}")
    private int modetype;

    /**
     * 只能在目标节点操作者设置范围内选择
     */
    @ApiModelProperty("只能在目标节点操作者设置范围内选择")
    @ElogTransform(name = "只能在目标节点操作者设置范围内选择", labelId = 84641, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int limitOperatorRange;

    /**
     * id is a primitive long, so an unsaved entity reads 0. ToStringSerializer writes it as a JSON
     * string, which keeps ids above 2^53 exact for JavaScript clients that parse numbers as
     * doubles.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * createTime stays null until it is set, and Jackson converts it only through the
     * LocalDateTime serializer and deserializer named on the field.
     */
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

    /**
     * deleteType is a raw int with no range check, so the setter below stores any value it is
     * given.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * tenantKey is null until set, and toString wraps it in single quotes, so an unset key prints
     * as 'null'.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * workflowId and nodeId are independent longs. Nothing here checks that the node belongs to
     * the workflow, and both are sent to JSON as strings in the same way as id.
     */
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

    /**
     * scene stays null until it is set. Its ElogTransform entry carries ignore = true and labelId
     * -1, unlike the int settings that follow.
     */
    public ReceiverRangeSceneEnum getScene() {
        return scene;
    }

    public void setScene(ReceiverRangeSceneEnum scene) {
        this.scene = scene;
    }

    /**
     * modetype, isopen, allowOperator and limitOperatorRange are ints whose ElogTransform
     * valuesKVPairs list entries for 0 and 1 only, but these setters accept any int.
     */
    public int getModetype() {
        return modetype;
    }

    public void setModetype(int modetype) {
        this.modetype = modetype;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public int getAllowOperator() {
        return allowOperator;
    }

    public void setAllowOperator(int allowOperator) {
        this.allowOperator = allowOperator;
    }

    public int getLimitOperatorRange() {
        return limitOperatorRange;
    }

    public void setLimitOperatorRange(int limitOperatorRange) {
        this.limitOperatorRange = limitOperatorRange;
    }

    /**
     * Lists every field in declaration order by string concatenation. Null timestamps or a null
     * scene print as null instead of throwing, and only tenantKey is quoted.
     */
    @Override
    public String toString() {
        return "WfpReceiverRangeEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", isopen=" + isopen +
                ", scene=" + scene +
                ", allowOperator=" + allowOperator +
                ", modetype=" + modetype +
                ", limitOperatorRange=" + limitOperatorRange +
                '}';
    }
}
