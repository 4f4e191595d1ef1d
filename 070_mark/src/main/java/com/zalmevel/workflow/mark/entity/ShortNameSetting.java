/*
 * Holds one abbreviation setting used by a numbering definition: for a given select-box field and
 * one of its option ids it stores the short text in abbr. It also keeps a data-source code and the
 * usual creation, update, creator, delete-state and tenant columns. Instances are built either
 * empty for bean mapping or through the five-argument constructor, then completed with setters. No
 * member does more than read or write a field.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 编号选择框字段代字表
 * </p>
 */
@ElogTransform(tablename = "wfp_shortnamesetting", name = "编号选择框代字表", labelId = 102928)
public class ShortNameSetting implements Serializable {

    /**
     * Serialized as a JSON string by ToStringSerializer, so ids beyond JavaScript's safe integer
     * range arrive intact.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;
    @ElogTransform(name = "编号定义id", labelId = 70423)
    private long markDefId;

    /**
     * 选择框字段id
     */
    @ElogTransform(name = "选择框字段id", labelId = 102929)
    private long fieldId;

    /**
     * 选择框字段的选项id
     */
    @ElogTransform(name = "选择框字段值id", labelId = 102930)
    private long fieldValue;

    @ElogTransform(name = "简称设置", labelId = 104403)
    private String abbr;


    /**
     * 数据来源
     */
    private int datasrc;

    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;

    private String tenantKey;

    /**
     * No-argument constructor for bean mappers such as Jackson, which create the object first and
     * fill its fields through setters.
     */
    public ShortNameSetting() {
    }

    /**
     * Sets only the five business fields. The id, creator and deleteType stay 0, and the
     * timestamps and tenantKey stay null, so callers that need those values must set them
     * afterwards.
     */
    public ShortNameSetting(long markDefId, long fieldId, long fieldValue, String abbr, int datasrc) {
        this.markDefId = markDefId;
        this.fieldId = fieldId;
        this.fieldValue = fieldValue;
        this.abbr = abbr;
        this.datasrc = datasrc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMarkDefId() {
        return markDefId;
    }

    public void setMarkDefId(long markDefId) {
        this.markDefId = markDefId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getFieldValue() {
        return fieldValue;
    }

    /**
     * Takes the option id of the select-box field, not its display text.
     */
    public void setFieldValue(long fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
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
}
