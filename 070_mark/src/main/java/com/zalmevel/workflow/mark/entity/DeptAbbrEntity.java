/*
 * Holds one row of the wfp_deptabbr table as a mutable bean: a short text (abbr) recorded for a
 * department id (fieldValue), under a mark definition (markDefId) and a field id. Apart from plain
 * accessors, its only logic is in getAbbr, which turns a null or empty abbreviation into an empty
 * string. The setter still stores whatever it is given.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;

/**
 * The entity class for the table named <code>wfp_deptabbr</code>
 *
 */
@ElogTransform(
    tablename = "wfp_deptabbr",
    name = "编号部门代字表",
    labelId = 102932
)
public class DeptAbbrEntity implements Serializable
{
    /**
     * Jackson writes this id as a JSON string, so 64-bit values above 2^53 stay exact for clients
     * that parse numbers as doubles. As a primitive, it reads 0 until a row id is set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    @ElogTransform(name = "编号定义id", labelId = 70423)
    private long markDefId;

    @ElogTransform(name = "代字类型", labelId = 107561)
    private long fieldId;

    @ElogTransform(name = "部门id", labelId = 107563)
    private long fieldValue;

    @ElogTransform(name = "简称设置", labelId = 104403)
    private String abbr;

    private int datasrc;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    private String tenantKey;

    /**
     * Leaves every field at its default: 0 for the numbers and null for the texts and times.
     */
    public DeptAbbrEntity()
    {
    }

    /**
     * Fills only the five content fields. The id, creator, deleteType, tenantKey and both
     * timestamps stay at 0 or null until their setters are called.
     */
    public DeptAbbrEntity(long markDefId, long fieldId, long fieldValue, String abbr, int datasrc)
    {
        this.markDefId = markDefId;
        this.fieldId = fieldId;
        this.fieldValue = fieldValue;
        this.abbr = abbr;
        this.datasrc = datasrc;

    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getMarkDefId()
    {
        return markDefId;
    }

    public void setMarkDefId(long markDefId)
    {
        this.markDefId = markDefId;
    }

    public long getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(long fieldId)
    {
        this.fieldId = fieldId;
    }

    public long getFieldValue()
    {
        return fieldValue;
    }

    public void setFieldValue(long fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    /**
     * Commons Lang isEmpty is true for both null and "", so callers never get null here. For
     * example, an abbr set to null reads back as "" while the field itself still holds null.
     */
    public String getAbbr()
    {
        if (StringUtils.isEmpty(abbr))
        {
            return "";
        }
        return this.abbr;
    }

    public void setAbbr(String abbr)
    {
        this.abbr = abbr;
    }

    public int getDatasrc()
    {
        return datasrc;
    }

    public void setDatasrc(int datasrc)
    {
        this.datasrc = datasrc;
    }

    public LocalDateTime getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime)
    {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime)
    {
        this.updateTime = updateTime;
    }

    public long getCreator()
    {
        return creator;
    }

    public void setCreator(long creator)
    {
        this.creator = creator;
    }

    public int getDeleteType()
    {
        return deleteType;
    }

    public void setDeleteType(int deleteType)
    {
        this.deleteType = deleteType;
    }

    public String getTenantKey()
    {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey)
    {
        this.tenantKey = tenantKey;
    }
}
