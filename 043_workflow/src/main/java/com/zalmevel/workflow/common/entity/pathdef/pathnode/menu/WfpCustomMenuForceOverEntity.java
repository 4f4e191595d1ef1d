/*
 * Holds one stored setting of a custom menu button's force-end action as a plain mutable bean. It
 * records the action it belongs to, the end node to reach and two int option flags, plus tenant,
 * creator, timestamp and delete-type bookkeeping. Every field is read and written only through the
 * getter/setter pairs below, with no checks, so callers own any validation. Each field carries
 * Swagger text for the API model and an ElogTransform name and labelId, and the class-level
 * ElogTransform gives the table name.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel("自定义按钮强制结束动作")
@ElogTransform(tablename = "wfp_custommenu_forceover ", name = "自定义按钮强制结束动作表", labelId = 70377)
public class WfpCustomMenuForceOverEntity implements Serializable {

    /**
     * Jackson writes this long as a JSON string, so 1234567890123456789 goes out as
     * "1234567890123456789". That keeps every digit for clients that read JSON numbers as doubles,
     * which are exact only up to 2^53; actionId and forceOverNodeId use the same serializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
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
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;
    @ApiModelProperty("租户key")
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    @ApiModelProperty("到达结束节点")
    @ElogTransform(name = "到达结束节点", labelId = 318471)
    @JsonSerialize(using = ToStringSerializer.class)
    private long forceOverNodeId;
    @ApiModelProperty("强制结束时排除抄送人")
    @ElogTransform(name = "强制结束时排除抄送人", labelId = 293421)
    private int excludeCc;
    @ApiModelProperty("执行节点附加操作")
    @ElogTransform(name = "执行节点附加操作", labelId = 121503)
    private int forceOverExecuteAction;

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

    public long getForceOverNodeId() {
        return forceOverNodeId;
    }

    public void setForceOverNodeId(long forceOverNodeId) {
        this.forceOverNodeId = forceOverNodeId;
    }

    public int getExcludeCc() {
        return excludeCc;
    }

    public void setExcludeCc(int excludeCc) {
        this.excludeCc = excludeCc;
    }

    public int getForceOverExecuteAction() {
        return forceOverExecuteAction;
    }

    public void setForceOverExecuteAction(int forceOverExecuteAction) {
        this.forceOverExecuteAction = forceOverExecuteAction;
    }
}
