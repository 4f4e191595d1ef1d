/*
 * Links a workflow id to a related form through relateType and relateKey, with rangeId as an extra
 * form or layout range id. Audit fields sit beside them: creator, two timestamps, deleteType and
 * tenantKey. In JSON, every long id goes out as a string, and both timestamps use a
 * seconds-precision text pattern. isWeaForm and isExternalForm test relateType without failing on
 * null, and toString prints column-style names.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpRelateFormEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = 1614221264709L;
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * The jsr310 serializer and deserializer named here apply this pattern in both directions.
     * JSON therefore carries year-month-day hour:minute:second text with no T separator and no
     * fractional seconds, and input in any other shape fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * Primitive, so an unset creator is 0 and serializes as the string "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * Primitive int, with 0 as its unset value.
     */
    private int deleteType;
    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * Null until set. Both is-methods below return false in that case.
     */
    private WfpRelateFormType relateType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long relateKey;
    /** 表单范围id&&布局范围id(绘制器布局用) */
    @JsonSerialize(using = ToStringSerializer.class)
    private long rangeId;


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

    public WfpRelateFormType getRelateType() {
        return relateType;
    }

    public void setRelateType(WfpRelateFormType relateType) {
        this.relateType = relateType;
    }

    public long getRelateKey() {
        return relateKey;
    }

    public void setRelateKey(long relateKey) {
        this.relateKey = relateKey;
    }

    /**
     * Calling equals on the constant, not on relateType, makes a null relateType return false
     * instead of throwing. Jackson also exposes this method as a boolean weaForm property.
     */
    public boolean isWeaForm() {
        return WfpRelateFormType.WEA_FORM.equals(getRelateType());
    }

    /**
     * Same null-tolerant check, here against EXTERNAL_FORM.
     */
    public boolean isExternalForm() {
        return WfpRelateFormType.EXTERNAL_FORM.equals(getRelateType());
    }

    public long getRangeId() {
        return rangeId;
    }

    public void setRangeId(long rangeId) {
        this.rangeId = rangeId;
    }


    /**
     * A relateType that was never set is written as null.
     */
    @Override
    public String toString() {
        // Timestamps print through LocalDateTime.toString, not the JSON pattern. relateType prints
        // its getCode value, not the enum name.
        return "WfpRelateFormEntity{" +
                "id='" + id + '\'' +
                        "create_time='" + createTime + '\'' +
                        "update_time='" + updateTime + '\'' +
                        "creator='" + creator + '\'' +
                        "delete_type='" + deleteType + '\'' +
                        "tenant_key='" + tenantKey + '\'' +
                        "workflowid='" + workflowId + '\'' +
                        "relatetype='" + (relateType == null ? null : relateType.getCode()) + '\'' +
                        "relatekey='" + relateKey + '\'' +
                        "rangeId='" + rangeId + '\'' +
                '}';
    }
}
