/*
 * Holds one row of a sub-company abbreviation record. For a mark definition and a field, it pairs
 * a sub-company id with its abbreviation text. It also carries a source code, a type code, and
 * creator, timestamp, delete and tenant bookkeeping. It is a plain serializable bean with no
 * logic: values go in through the constructors or setters and come out through getters. The
 * @ElogTransform annotations attach a table name, a display name and a label id to the class and
 * to five of its fields; the other seven fields carry none.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfp_subcomabbr", name = "编号分部代字表", labelId = 102932)
public class SubComAbbrEntity implements Serializable {

    /**
     * Jackson writes id as a JSON string via ToStringSerializer, so a long beyond 2^53 keeps all
     * its digits in JavaScript clients; it reads 0 until setId is called.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    @ElogTransform(name = "编号定义id", labelId = 70423)
    private long markDefId;

    @ElogTransform(name = "代字类型", labelId = 107561)
    private long fieldId;

    /**
     * 分部Id
     */
    @ElogTransform(name = "分部Id", labelId = 107562)
    private long fieldValue;

    /**
     * 分部简称代字
     */
    @ElogTransform(name = "简称设置", labelId = 104403)
    private String abbr;

    /**
     * Primitive int, so an unset value reads as 0 rather than null, and 0 cannot be told apart
     * from an explicit 0.
     */
    private int subComType;

    private int datasrc;

    /**
     * Both timestamps stay null until their setters run; nothing in this class fills them.
     */
    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    private String tenantKey;

    public SubComAbbrEntity() {
    }

    /**
     * Sets only the five given values; id, subComType, creator and deleteType stay 0, and
     * createTime, updateTime and tenantKey stay null.
     */
    public SubComAbbrEntity(long markDefId, long fieldId, long fieldValue, String abbr, int datasrc) {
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

    public int getSubComType() {
        return subComType;
    }

    public void setSubComType(int subComType) {
        this.subComType = subComType;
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
