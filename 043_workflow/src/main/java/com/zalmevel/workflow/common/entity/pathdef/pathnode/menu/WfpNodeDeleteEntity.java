/*
 * Holds one node's delete settings: workflow and node ids, creation and update times, the creator,
 * a delete type, a tenant key and the rejectCanDelete flag. Unlike the add-step and menu entities,
 * it does not extend BaseEntity, so it declares its own id and audit fields. Getters and setters
 * store and return values unchecked.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 节点删除设置实体类
 *
 */
@ApiModel("删除设置")
@ElogTransform(tablename = "wfp_node_deleteset", name = "删除设置表",labelId = 70383)
public class WfpNodeDeleteEntity implements Serializable{


    /**
     * 主键
     */
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    /**
     * 流程id
     */
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    /**
     * 节点id
     */
    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    /**
     * 创建者
     */
    @ApiModelProperty("创建者")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 删除类型
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType = 0;

    /**
     * 租户key
     */
    @ApiModelProperty("租户Key")
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

   /**
     * 退回到创建节点可删除流程
     */
    @ApiModelProperty("退回到创建节点可删除流程")
    @ElogTransform(name = "退回到创建节点可删除流程", labelId = 70384, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int rejectCanDelete;

    /**
     * id, workflowId and nodeId are written to JSON as strings through ToStringSerializer, which
     * keeps large long values exact for JavaScript readers. Unset ids read as 0.
     */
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

    /**
     * Nothing in this class fills createTime or updateTime, so both stay null until a caller
     * assigns them.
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

    /**
     * A primitive long, so an unset creator reads as 0 rather than null.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * deleteType starts at 0 through its field initializer, the same value Java would give anyway.
     * The setter accepts any int.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * The tenant key is a plain string with no format check, and it is null until set.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The field's log annotation maps only 0 and 1 to labels. Any other int is still stored, and a
     * new instance reads 0.
     */
    public int getRejectCanDelete() {
        return rejectCanDelete;
    }

    public void setRejectCanDelete(int rejectCanDelete) {
        this.rejectCanDelete = rejectCanDelete;
    }
}
