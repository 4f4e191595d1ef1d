/*
 * Holds one record linking a workflow request and node to a smart-approval log entry within the
 * no-disturb feature, as a plain serializable bean with paired getters and setters and no logic of
 * its own. Jackson annotations shape its JSON: most Long identifiers are written as strings, and
 * both timestamps are written and read with one fixed pattern. Swagger labels document the fields
 * for the API. Callers fill it through setters in any order, and nothing is validated or defaulted
 * except the primitive result field.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 流程免打扰-流程与智能审批关联关系表
 * </p>
 *
 */
@ApiModel(value = "流程免打扰-流程与智能审批关联关系表")
public class WflNoDisturbReqRSmartEntity implements Serializable {

    /**
     * Fixed stamp for Java serialization; changing it makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ToStringSerializer writes the id as a JSON string such as "123" rather than a number, so
     * JavaScript clients, whose numbers are exact only up to 2^53, do not round large 64-bit ids.
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Written and parsed with the pattern yyyy-MM-dd HH:mm:ss, which carries no zone or fraction,
     * so sub-second precision is dropped on output and input in another layout, such as ISO text
     * with a T separator, fails to parse.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * Delete flag kept as a nullable Integer; this class fixes no codes for it, so an unset value
     * stays null rather than 0.
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("流程ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    @ApiModelProperty("节点ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;

    @ApiModelProperty("固定版本-工作流ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fixWorkflowId;

    @ApiModelProperty("用户ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    @ApiModelProperty("高级设定免打扰工作流关联ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbRWfId;

    @ApiModelProperty("智能审批日志ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long smartLogId;

    @ApiModelProperty("wfc_operate 表ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operateId;

    /**
     * Unlike the identifiers above, this Long has no ToStringSerializer and no Swagger label, so
     * it is written as a plain JSON number and large values can lose precision in JavaScript
     * clients.
     */
    private Long smartProcessNodeId;

    /**
     * Primitive int, so it is never null: a new instance reports 0 until set, and that default
     * cannot be told apart from an explicit result of 0.
     */
    private int smartProcessResult;

    public Long getSmartProcessNodeId() {
        return smartProcessNodeId;
    }

    public void setSmartProcessNodeId(Long smartProcessNodeId) {
        this.smartProcessNodeId = smartProcessNodeId;
    }

    public int getSmartProcessResult() {
        return smartProcessResult;
    }

    public void setSmartProcessResult(int smartProcessResult) {
        this.smartProcessResult = smartProcessResult;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getSmartLogId() {
        return smartLogId;
    }

    public void setSmartLogId(Long smartLogId) {
        this.smartLogId = smartLogId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getFixWorkflowId() {
        return fixWorkflowId;
    }

    public void setFixWorkflowId(Long fixWorkflowId) {
        this.fixWorkflowId = fixWorkflowId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(Long noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    public Long getOperateId() {
        return operateId;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }

    /**
     * Prints only the first eight fields; node, workflow, user, no-disturb link, operate and both
     * smart-process fields are left out, so log lines built from it do not show them.
     */
    @Override
    public String toString() {
        return "WflNoDisturbReqRSmartEntity{" +
            "id = " + id +
            ", createTime = " + createTime +
            ", updateTime = " + updateTime +
            ", creator = " + creator +
            ", deleteType = " + deleteType +
            ", tenantKey = " + tenantKey +
            ", requestId = " + requestId +
            ", smartLogId = " + smartLogId +
            "}";
    }
}
