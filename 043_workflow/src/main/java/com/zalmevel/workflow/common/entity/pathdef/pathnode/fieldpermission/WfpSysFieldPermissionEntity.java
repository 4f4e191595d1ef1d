/*
 * Holds one per-field permission rule for a workflow: the field, its scene and target, whether it
 * may be viewed or edited or must be filled, and tenant, audit and ordering data. Callers fill it
 * through setters or through the nested Builder. The Builder takes the three permission flags as
 * booleans and turns each into the int the entity stores, using BoolTransUtil.toInt. Jackson
 * annotations shape the JSON form, and the ElogTransform annotations on the class and fields
 * describe how each field appears in change logs.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Most fields are marked ignore in their ElogTransform annotation; isview, isedit and ismandatory
 * are the only fields without that marker.
 */
@ElogTransform(tablename = "wfp_sysfield_permission", name = "系统字段权限设置",labelId = 86465)
public class WfpSysFieldPermissionEntity implements Serializable {


    /**
     * ToStringSerializer writes this to JSON as a string, so JavaScript clients that parse numbers
     * as doubles keep every digit of ids above 2^53. The same applies to creator, workflowId,
     * targetId and requestId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private Long id;



    /**
     * Bound explicitly to the jsr310 LocalDateTime serializer and deserializer, so this field
     * converts even when the ObjectMapper has no JavaTimeModule registered; updateTime uses the
     * same pair.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;


    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;


    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private Long  creator;


    @ElogTransform(name = "租户key", labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * Primitive int, so a new entity starts at 0 and an unset value cannot be told apart from an
     * explicit 0.
     */
    @ApiModelProperty("删除标志")
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private int deleteType;

    @ElogTransform(name = "流程id", labelId = 0,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;


    @ElogTransform(name = "关联id", labelId = 0,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetId;


    @ElogTransform(name = "应用场景", labelId = 0,ignore = true)
    private WfpSysFieldPermissonSceneEnum scene;


    @ElogTransform(name = "字段类型", labelId = 15562,ignore = true)
    private WfpSysFieldType fieldType;

    /**
     * Stored as an int rather than a boolean. The log value map has entries only for 0 and 1, so
     * any other number gets no mapped label; isedit and ismandatory follow the same scheme.
     */
    @ElogTransform(name = "是否可查看", labelId = 86464, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isview;

    @ElogTransform(name = "是否可编辑", labelId = 31842, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isedit;


    @ElogTransform(name = "是否必填", labelId = 13046, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int ismandatory;


    /**
     * Primitive float that stays 0.0 when neither the setter nor the builder sets it.
     */
    @ElogTransform(name = "排序", labelId = 0,ignore = true)
    private float orderid;

    @ElogTransform(name = "字段名", labelId = 15562,ignore = true)
    private String label;



    /**
     * Primitive long with an empty log name. The Builder has no requestId setting, so an entity
     * from build() has requestId 0 until setRequestId is called.
     */
    @ElogTransform(name = "", labelId = 0,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;


    //getter setter

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public WfpSysFieldPermissonSceneEnum getScene() {
        return scene;
    }

    public void setScene(WfpSysFieldPermissonSceneEnum scene) {
        this.scene = scene;
    }

    public WfpSysFieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(WfpSysFieldType fieldType) {
        this.fieldType = fieldType;
    }

    public int getIsview() {
        return isview;
    }

    public void setIsview(int isview) {
        this.isview = isview;
    }

    public int getIsedit() {
        return isedit;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }

    public int getIsmandatory() {
        return ismandatory;
    }

    public void setIsmandatory(int ismandatory) {
        this.ismandatory = ismandatory;
    }

    public float getOrderid() {
        return orderid;
    }

    public void setOrderid(float orderid) {
        this.orderid = orderid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Static factory returning a fresh Builder, the same as
     * Builder.aWfpSysFieldPermissionEntity(). Each call starts with every field at its default:
     * null, 0 or false.
     */
    public static Builder Build() {
        return new Builder();
    }

    /**
     * A mutable builder with no synchronization, so one instance should not be shared across
     * threads. Its fields mirror the entity's, except that there is no requestId and the three
     * permission flags are booleans. Each with-method stores its value and returns this so calls
     * can chain. A reused builder keeps earlier values for later build() calls.
     */
    public static final class Builder{
        private Long id;
        private LocalDateTime createTime;
        private  LocalDateTime updateTime;
        private Long  creator;
        private String tenantKey;
        private int deleteType;
        private Long workflowId;
        private Long targetId;
        private WfpSysFieldPermissonSceneEnum scene;
        private WfpSysFieldType fieldType;
        private boolean isview;
        private boolean isedit;
        private boolean ismandatory;
        private float orderid;
        private String label;

        /**
         * Private, so instances come only from Build() or aWfpSysFieldPermissionEntity().
         */
        private Builder() {
        }

        public static Builder aWfpSysFieldPermissionEntity() {
            return new Builder();
        }

        public Builder withId(Long id) {
            this.id = id;
            return this;
        }

        public Builder withCreateTime(LocalDateTime createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder withUpdateTime(LocalDateTime updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder withCreator(Long creator) {
            this.creator = creator;
            return this;
        }

        public Builder withTenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder withDeleteType(int deleteType) {
            this.deleteType = deleteType;
            return this;
        }

        public Builder withWorkflowId(Long workflowId) {
            this.workflowId = workflowId;
            return this;
        }

        public Builder withTargetId(Long targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder withScene(WfpSysFieldPermissonSceneEnum scene) {
            this.scene = scene;
            return this;
        }

        public Builder withFieldType(WfpSysFieldType fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        /**
         * Takes a boolean; build() converts it to the stored int with BoolTransUtil.toInt, as it
         * does for isedit and ismandatory.
         */
        public Builder withIsview(boolean isview) {
            this.isview = isview;
            return this;
        }

        public Builder withIsedit(boolean isedit) {
            this.isedit = isedit;
            return this;
        }

        public Builder withIsmandatory(boolean ismandatory) {
            this.ismandatory = ismandatory;
            return this;
        }

        public Builder withOrderid(float orderid) {
            this.orderid = orderid;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Creates a new entity and copies every builder field through the public setters,
         * converting the three boolean flags with BoolTransUtil.toInt. No checks run, so unset
         * references stay null, and requestId stays 0 because the builder does not carry it.
         */
        public WfpSysFieldPermissionEntity build() {
            WfpSysFieldPermissionEntity wfpSysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
            wfpSysFieldPermissionEntity.setId(id);
            wfpSysFieldPermissionEntity.setCreateTime(createTime);
            wfpSysFieldPermissionEntity.setUpdateTime(updateTime);
            wfpSysFieldPermissionEntity.setCreator(creator);
            wfpSysFieldPermissionEntity.setTenantKey(tenantKey);
            wfpSysFieldPermissionEntity.setDeleteType(deleteType);
            wfpSysFieldPermissionEntity.setWorkflowId(workflowId);
            wfpSysFieldPermissionEntity.setTargetId(targetId);
            wfpSysFieldPermissionEntity.setScene(scene);
            wfpSysFieldPermissionEntity.setFieldType(fieldType);
            wfpSysFieldPermissionEntity.setIsview(BoolTransUtil.toInt(isview));
            wfpSysFieldPermissionEntity.setIsedit(BoolTransUtil.toInt(isedit));
            wfpSysFieldPermissionEntity.setIsmandatory(BoolTransUtil.toInt(ismandatory));
            wfpSysFieldPermissionEntity.setOrderid(orderid);
            wfpSysFieldPermissionEntity.setLabel(label);
            return wfpSysFieldPermissionEntity;
        }
    }
}
