/*
 * Maps one row of wfp_receiver_range_ad, as named in the class-level ElogTransform. Each row holds
 * audit columns, a tenant key, the workflow and node ids, a ReceiverRangeSceneEnum scene, and
 * commonId, which its own annotation text ties to a row of wfp_receiver_range. The class only
 * stores values through getter and setter pairs and prints them in toString. Long ids are written
 * to JSON as strings, and the timestamps use the JSR-310 LocalDateTime serializer and
 * deserializer.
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

@ElogTransform(name = "接收人可选范围设置主表 高级模式", tablename = "wfp_receiver_range_ad")
public class WfpReceiverRangeAdEntity {

    @ElogTransform(name = "主键id",labelId = 72639)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "创建时间",labelId = 66132)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间",labelId = 70117)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人id",labelId = 79585)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型",labelId = 70106)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key",labelId = 70107)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * workflowId and nodeId are serialized as strings like the other long ids, so a value such as
     * 9007199254740993 reaches a JavaScript client without being rounded.
     */
    @ElogTransform(name = "流程id",labelId = 70103)
    @ApiModelProperty(value = "流程id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty(value = "节点id")
    @ElogTransform(name = "节点id",labelId = 70186)
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    /**
     * scene has no ElogTransform and no custom serializer, so Jackson uses its default enum
     * handling for it. As a reference field it is null until setScene is called, and toString then
     * prints scene=null.
     */
    @ApiModelProperty(value = "功能类型枚举")
    private ReceiverRangeSceneEnum scene;

    /**
     * This is the only field in the class whose ElogTransform sets ignore = true, and it carries
     * labelId -1 where the other fields carry a label number.
     */
    @ApiModelProperty(value = "关联普通模式wfp_receiver_range表的主键id")
    @ElogTransform(name = "关联普通模式wfp_receiver_range表的主键id",labelId = -1,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long commonId;

    /**
     * A no-argument constructor that gives the starting object, with numbers at 0 and references
     * at null, before setters or Jackson fill the fields.
     */
    public WfpReceiverRangeAdEntity() {
    }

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

    public ReceiverRangeSceneEnum getScene() {
        return scene;
    }

    public void setScene(ReceiverRangeSceneEnum scene) {
        this.scene = scene;
    }

    public long getCommonId() {
        return commonId;
    }

    public void setCommonId(long commonId) {
        this.commonId = commonId;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order with only tenantKey quoted; scene prints through
        // the enum's own toString.
        return "WfpReceiverRangeAdEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", scene=" + scene +
                ", commonId=" + commonId +
                '}';
    }
}
