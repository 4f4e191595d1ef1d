/*
 * Holds one workflow's related-form range setting as a mutable, serializable record, with a getter
 * and setter for each field and no validation, defaults or shared state, so every primitive starts
 * at 0 and each String at null. The class-level ElogTransform ties it to the wfp_relateform_range
 * table name, and each field carries its own ElogTransform label. The long id fields go through
 * Jackson's ToStringSerializer, so they reach JSON as strings and keep full precision in clients
 * that read numbers as doubles. The two timestamps use the jsr310 LocalDateTime serializer and
 * deserializer in both directions. The int flags isDefault and isEnable carry 0/1 values that
 * their valuesKVPairs map to labels.
 */
package com.zalmevel.workflow.pathdef.path.entity.formrange;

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
 * <p>
 * 关联表单范围设置表
 * </p>
 */
@ElogTransform(tablename = "wfp_relateform_range", name = "工作流关联表单范围设置表")
public class WfpRelateFormRangeEntity implements Serializable {

    /**
     * Primary key as a primitive long, so an entity that was never given an id reports 0, not
     * null; with ToStringSerializer an id of 1234567890123456789 is written as the JSON string
     * "1234567890123456789" rather than a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId =79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    /**
     * 工作流id
     */
    @ElogTransform(name = "工作流id",labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 关联表单条件id
     */
    @ElogTransform(name = "关联表单条件id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conditionId;

    /**
     * 默认配置
     */
    @ElogTransform(name = "默认配置", labelId = 226045,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int isDefault;

    /**
     * 排序id
     */
    @ApiModelProperty(value = "排序id")
    @ElogTransform(name = "排序id", labelId = 86655)
    private int orderId;

    /**
     * Text for the selectable-forms setting; unlike id through isDefault it is not marked ignore =
     * true, and it is the one field that toString leaves out.
     */
    @ElogTransform(name = "可选表单", labelId = 226046)
    private String relateFormRangeLog;
    /**
     * 启用标识
     */
    @ElogTransform(name = "启用", labelId = 107, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isEnable;

    /**
     * Returns 0 until setId has been called, because the field is a primitive.
     */
    public long getId() {
        return id;
    }

    /**
     * Stores the value as given, with no check against 0 or negative ids.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * May return null, since nothing sets a creation time by default.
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

    /**
     * Accepts null and overwrites any earlier value without comparing it to createTime.
     */
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * Plain int; this class does not check the value against any set of delete types.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    /**
     * Accepts null; toString then prints tenantKey='null', because string concatenation turns a
     * null reference into the text null.
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getConditionId() {
        return conditionId;
    }

    /**
     * Links this range row to a condition by id only; nothing here checks that the condition
     * belongs to the same workflowId.
     */
    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Any int is accepted, although the field's valuesKVPairs only maps 0 and 1.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * orderId carries an ApiModelProperty annotation for the API model and no ignore flag, and
     * sorting by it is left to callers.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getRelateFormRangeLog() {
        return relateFormRangeLog;
    }

    public void setRelateFormRangeLog(String relateFormRangeLog) {
        this.relateFormRangeLog = relateFormRangeLog;
    }

    public int getIsEnable() {
        return isEnable;
    }

    /**
     * Like isDefault, any int is accepted even though only 0 and 1 have mapped labels.
     */
    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Builds its text by concatenation, so null fields appear as null and timestamps appear in
     * LocalDateTime's ISO-8601 text form.
     */
    @Override
    public String toString() {
        // Lists eleven fields in declaration order, skipping relateFormRangeLog, and wraps only
        // tenantKey in single quotes.
        return "WfpRelateFormRangeEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", conditionId=" + conditionId +
                ", isDefault=" + isDefault +
                ", orderId=" + orderId +
                ", isEnable=" + isEnable +
                '}';
    }
}
