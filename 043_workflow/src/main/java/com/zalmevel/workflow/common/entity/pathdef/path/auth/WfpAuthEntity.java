/*
 * Records one path permission grant for a workflow: the permission type, the id it points to and
 * whether sub-departments are included. Jackson writes the two long ids as JSON strings through
 * ToStringSerializer, which keeps large ids exact for JavaScript clients. The ElogTransform labels
 * name each field in the change log.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.auth;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <p>
 * Description: 路径权限设置实体类
 * </P>
 */
@ElogTransform(tablename = "wfp_auth", name = "路径权限设置")
@ApiModel("路径权限设置实体类")
public class WfpAuthEntity extends BaseEntity implements Serializable {
    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103)
    @ApiModelProperty("流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 权限类型
     */
    @ElogTransform(name = "权限类型", labelId = 72541)
    @ApiModelProperty("权限类型")
    private WfpAuthTypeEnum authType;

    /**
     * 外键，  人员-人员id，角色-角色id，所有人为0
     */
    @ElogTransform(name = "关联key", labelId = 72542)
    @ApiModelProperty("关联key")
    @JsonSerialize(using = ToStringSerializer.class)
    private long foreignKey;

    /**
     * 是否包含下级部门
     */
    @ElogTransform(name = "是否包含下级部门", labelId = 74145)
    private int containSubDept;

    /**
     * Leaves every field at its default: the ids and containSubDept are 0 and authType is null.
     */
    public WfpAuthEntity() {
    }

    /**
     * Sets the four permission fields; fields inherited from BaseEntity stay at their defaults.
     */
    public WfpAuthEntity(long workflowId, WfpAuthTypeEnum authType, long foreignKey, int containSubDept) {
        this.workflowId = workflowId;
        this.authType = authType;
        this.foreignKey = foreignKey;
        this.containSubDept = containSubDept;
    }

    public int getContainSubDept() {
        return containSubDept;
    }

    public void setContainSubDept(int containSubDept) {
        this.containSubDept = containSubDept;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Can be null after the no-arg constructor, so callers that switch on it must check first.
     */
    public WfpAuthTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(WfpAuthTypeEnum authType) {
        this.authType = authType;
    }

    /**
     * A value of 0 alone does not identify a target, so read it together with authType.
     */
    public long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(long foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * Prints only workflowId, authType and foreignKey; containSubDept and inherited fields are
     * left out.
     */
    @Override
    public String toString() {
        return "WfpAuthEntity{" +
                "workflowId=" + workflowId +
                ", authType=" + authType +
                ", foreignKey=" + foreignKey +
                '}';
    }
}
