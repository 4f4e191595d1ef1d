/*
 * Holds a workflow's parallel-branching display and usage settings. ElogTransform maps the class
 * to the wfp_parallel_shunt_config table and gives each field a name and label for the change log.
 * The three int switches carry valuesKVPairs with labels for values 0 and 1. The id, workflowId,
 * creator and timestamp fields are marked ignore for the log. Jackson writes the two long ids as
 * strings and handles the timestamps with the JSR-310 LocalDateTime serializers.
 */
package com.zalmevel.workflow.common.entity.shunt;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfp_parallel_shunt_config",name ="并行分流设置",labelId = 159733)
public class WfpParallelShuntConfigEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "id")
    @ElogTransform(ignore = true,name = "主键",labelId = 11163)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "流程id")
    @ElogTransform(ignore = true,name = "流程id",labelId = 70103)
    private long workflowId;

    /**
     * Starts at 0. It shares its 0/1 label pairs with showType and allNodeParallelled.
     */
    @ApiModelProperty(value = "指定流转允许使用并进行分流")
    @ElogTransform(name = "指定流转允许使用并进行分流",valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",labelId = 101816)
    private int allowUseAndDiverted=0;

    @ApiModelProperty(value = "查看流程图时并行分流拆分显示")
    @ElogTransform(name = "查看流程图时并行分流拆分显示",valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",labelId = 205532)
    private int showType=0;

    /**
     * creator is a boxed Long, so it can be null, unlike the primitive ids, which default to 0.
     */
    @ElogTransform(ignore = true,name = "创建人",labelId = 56187)
    private Long creator;
    /**
     * A nullable Integer hidden from the API docs. It has no ElogTransform entry.
     */
    @ApiModelProperty(hidden = true)
    private Integer deleteType;

    /**
     * Hidden from the API docs and not annotated for the change log.
     */
    @ApiModelProperty(hidden = true)
    private String tenantKey;

    /**
     * The explicit JSR-310 deserializer and serializer let Jackson handle this LocalDateTime even
     * when the mapper has no Java time module registered.
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(ignore = true,name = "创建时间",labelId = 66132)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(ignore = true,name = "修改时间",labelId = 16741)
    private LocalDateTime updateTime;

    /**
     * Unlike the other two switches, this has no ApiModelProperty and no explicit initializer, but
     * as an int it still starts at 0.
     */
    @ElogTransform(name = "所有节点均为并行分流节点",valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",labelId = 286611)
    private int allNodeParallelled;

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

    public int getAllowUseAndDiverted() {
        return allowUseAndDiverted;
    }

    public void setAllowUseAndDiverted(int allowUseAndDiverted) {
        this.allowUseAndDiverted = allowUseAndDiverted;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Binds a new settings object to one workflow. Every other field keeps its default, so the
     * three switches are 0 and the nullable fields are null.
     */
    public WfpParallelShuntConfigEntity(long workflowId){
        this.workflowId=workflowId;
    }

    /**
     * Declaring the workflowId constructor removes the implicit no-arg one. This restores it for
     * reflective creation, such as Jackson deserialization.
     */
    public WfpParallelShuntConfigEntity() {
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    public int getAllNodeParallelled() {
        return allNodeParallelled;
    }

    public void setAllNodeParallelled(int allNodeParallelled) {
        this.allNodeParallelled = allNodeParallelled;
    }
}
