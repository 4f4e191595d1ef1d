/*
 * Holds one row of the forward settings table for a workflow: record metadata, the owning workflow
 * id and two integer switches for forwarding. Jackson annotations set how each field is written to
 * and read from JSON. Swagger annotations describe the fields for API docs. ElogTransform
 * annotations give the class and each field a display name and label id. The class has no logic
 * beyond plain getters, setters and a toString that lists every field.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @ClassName WfpForwardConfigEntity
 * @Description 对应wfp_forward_config
 */

@ElogTransform(name = "功能设置-转发设置", tablename = "wfp_forward_config")
public class WfpForwardConfigEntity implements Serializable {

    /**
     * ToStringSerializer writes the long as a JSON string, so id 123 goes out as "123"; this keeps
     * values above 2^53 exact for clients that read JSON numbers as doubles.
     */
    @ElogTransform(name = "主键id", labelId = 72639)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Both the jsr310 serializer and the deserializer are named on the field itself, so this
     * timestamp is written and read back by that one pair of classes.
     */
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "创建时间", labelId = 66132)
    private LocalDateTime createTime;

    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "修改时间", labelId = 70117)
    private LocalDateTime updateTime;

    /**
     * As a primitive long, this reads 0 on an instance where setCreator was never called, never
     * null.
     */
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人id",labelId = 79585)
    private long creator;

    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name = "删除类型",labelId = 70106)
    private int deleteType;

    @ApiModelProperty(value = "租户key")
    @ElogTransform(name = "租户key",labelId = 70107)
    private String tenantKey;

    /**
     * Unlike the two switches below, its ElogTransform is marked ignore = true; like id, it is
     * written to JSON as a string.
     */
    @ApiModelProperty(value = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;

    /**
     * The valuesKVPairs map covers only 0 and 1, pairing each value with a label id.
     * ToStringSerializer sends this int as "0" or "1" rather than as a JSON number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "允许转发人设置接收人权限", labelId = 84763, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int allowChooseReceiver;

    /**
     * Uses the same encoding as allowChooseReceiver: an int switch whose 0 and 1 values are paired
     * with label ids and written to JSON as strings.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "禁止批量转发", labelId = 84764, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int forbidBatch;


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

    public int getAllowChooseReceiver() {
        return allowChooseReceiver;
    }

    public void setAllowChooseReceiver(int allowChooseReceiver) {
        this.allowChooseReceiver = allowChooseReceiver;
    }

    public int getForbidBatch() {
        return forbidBatch;
    }

    public void setForbidBatch(int forbidBatch) {
        this.forbidBatch = forbidBatch;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, with every field in declaration order. A null
        // tenantKey prints as tenantKey='null', and null timestamps print as null.
        return "WfpForwardConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", allowChooseReceiver=" + allowChooseReceiver +
                ", forbidBatch=" + forbidBatch +
                '}';
    }
}
