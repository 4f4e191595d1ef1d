/*
 * Holds one row of the wfl_no_disturb_user_r_request table through MyBatis-Plus and also serves as
 * a JSON and Swagger model. Each row links a user to an approval request, together with the
 * module, fixed workflow, operation and node it came from. The class is a plain bean with no
 * defaults, validation or cross-field checks. Every field is reached only through its getter and
 * setter, so the rules described in the annotations are kept by whoever writes the values.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@TableName("wfl_no_disturb_user_r_request")
public class WflNoDisturbUserRRequestEntity implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class is recompiled; changing it
     * makes previously serialized copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1818715674833887005L;
    /**
     * ToStringSerializer writes this Long as a JSON string, so a value such as 9007199254740993,
     * above the 2^53 limit of JavaScript numbers, reaches a browser client without rounding;
     * creator, userId, requestId and fixWorkflowId are handled the same way.
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * The pattern keeps second precision only, so any fractional seconds held in the LocalDateTime
     * are dropped from the JSON output.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;
    /**
     * An Integer rather than a primitive, so null is possible and is distinct from 0.
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType;
    @ApiModelProperty("租户KEY")
    private String tenantKey;
    @ApiModelProperty("用户ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;
    @ApiModelProperty("审批ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    @ApiModelProperty("系统模块 [ModuleType]枚举取值")
    private Integer moduleType;
    @ApiModelProperty("固定审批流ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fixWorkflowId;
    @ApiModelProperty("生命周期类型 0-默认 当次有效 1-持续有效")
    private Integer lifeCycleType;
    @ApiModelProperty("1-设置自动生成 2-手动添加 WflNoDisturbSourceTypeEnum")
    private Integer sourceType;
    @ApiModelProperty("用于计数的标识 0-不计数 1-计数（默认）2-临时失效（用于批量提交的临时状态）。只会在life_cycle_type =1时会出现为0情况")
    private Integer countFlag;
    /**
     * operateId and nodeId carry no ToStringSerializer, unlike the other Long ids, so they are
     * written as plain JSON numbers rather than strings.
     */
    @ApiModelProperty("流程操作ID, 对应wfc_operate表的中ID")
    private Long operateId;
    @ApiModelProperty("节点ID")
    private Long nodeId;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Long getFixWorkflowId() {
        return fixWorkflowId;
    }

    public void setFixWorkflowId(Long fixWorkflowId) {
        this.fixWorkflowId = fixWorkflowId;
    }

    public Integer getLifeCycleType() {
        return lifeCycleType;
    }

    public void setLifeCycleType(Integer lifeCycleType) {
        this.lifeCycleType = lifeCycleType;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getCountFlag() {
        return countFlag;
    }

    /**
     * Stores any value as given, including null or numbers outside 0 to 2, and does not look at
     * lifeCycleType. A caller that writes 0 must itself make sure lifeCycleType is 1 to keep the
     * rule stated on the field.
     */
    public void setCountFlag(Integer countFlag) {
        this.countFlag = countFlag;
    }

    public Long getOperateId() {
        return operateId;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }
}
