/*
 * Represents one row of the wfp_markdefversion table, linking a mark definition id to a
 * markVersionId. Per its annotation, that id records how mark definitions across several versions
 * or several numbering sets relate. Besides that pair it holds only the key and the audit columns,
 * with plain accessors and no checks.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The entity class for the table named <code>wfp_markdefversion</code>
 *
 */
@ElogTransform(
    tablename = "wfp_markdefversion",
    name = "多编号&多版本编号定义记录表",
    labelId = 180209
)
public class MarkDefVersionEntity implements Serializable
{
    /**
     * Written as a JSON string by Jackson, so the 64-bit key is not rounded by clients that parse
     * numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    /**
     * Both link ids are primitive longs, so an unlinked row reads 0 rather than null for either
     * one.
     */
    @ElogTransform(name = "编号定义id", labelId = 70423, ignore = true)
    private long markDefId;

    @ElogTransform(name = "多个版本&多套编号之间markdefId的维护关系", labelId = 70423, ignore = true)
    private long markVersionId;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    private String tenantKey;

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

    public long getMarkVersionId()
    {
        return markVersionId;
    }

    public void setMarkVersionId(long markVersionId)
    {
        this.markVersionId = markVersionId;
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
