package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 自定义按钮提交动作
 */
@ApiModel("自定义按钮提交动作")
@ElogTransform(tablename = "wfp_custommenu_submit", name = "自定义按钮流转至指定节点动作表", labelId = 70377)
public class WfpCustomMenuSubmitEntity implements Serializable {

    /**
     * Primary key; like actionId and targetNodeid it is written to JSON as a string, so values
     * above 2^53 survive in JavaScript clients, whereas creator has no such serializer and goes
     * out as a JSON number.
     */
    @ElogTransform(name = "主键", labelId = 11163)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741)
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人")
    @ElogTransform(name = "创建人", labelId = 56187)
    private long creator;

    /**
     * Starts at 0 on each new instance; setDeleteType accepts any int without checking it.
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    @ApiModelProperty("租户key")
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * The lower-case "id" gives getTargetNodeid, setTargetNodeid and the JSON property
     * targetNodeid, so callers must match that spelling rather than targetNodeId as used in
     * WfpCustomMenuSelectFLowEntity.
     */
    @ApiModelProperty("目标节点id")
    @ElogTransform(name = "目标节点id", labelId = 70379)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetNodeid;

    /**
     * A plain int whose annotation gives no value-to-label mapping, unlike executeAction in the
     * reject entity.
     */
    @ApiModelProperty("执行节点附加操作")
    @ElogTransform(name = "执行节点附加操作", labelId = 121503)
    private int targetExecuteAction;

    /**
     * Opinion log type, stored as a bare int with no enum or range check.
     */
    @ApiModelProperty("签署意见类型")
    @ElogTransform(name = "签署意见类型", labelId = 70380)
    private int logtype;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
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

    public long getTargetNodeid() {
        return targetNodeid;
    }

    public void setTargetNodeid(long targetNodeid) {
        this.targetNodeid = targetNodeid;
    }

    public int getTargetExecuteAction() {
        return targetExecuteAction;
    }

    public void setTargetExecuteAction(int targetExecuteAction) {
        this.targetExecuteAction = targetExecuteAction;
    }

    public int getLogtype() {
        return logtype;
    }

    public void setLogtype(int logtype) {
        this.logtype = logtype;
    }
}
