/*
 * Holds one field's permission under a permission id: boolean read and write flags, a delete
 * marker and a tenant key, plus four strings annotated with ElogTransform yes/no value pairs for
 * the change log. The boolean flags and their string counterparts have separate setters, and
 * nothing here keeps them in step, so code that changes fieldRead or fieldWrite must also set the
 * matching log-name string itself. Booleans default to false and boxed ids to null.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * 字段权限明细类
 *
 */
@ElogTransform(tablename = "field_permission_detail", name = "节点字段权限明细表", labelId = 79797)
public class WfFieldPermissionDetailEntity implements Serializable {
    
    private static final long serialVersionUID = -4787323116652125625L;
    
    @ElogTransform(name = "字段id", ignore = true)
    private Long fieldId;
    
    @ElogTransform(name = "只读", ignore = true)
    private boolean fieldRead;
    
    @ElogTransform(name = "可编辑", ignore = true)
    private boolean fieldWrite;
    
    @ElogTransform(name = "是否删除", ignore = true)
    private boolean delete;
    
    @ElogTransform(name = "租户key", ignore = true)
    private String tenantKey;
    
    /**
     * ToStringSerializer writes permissionId as a JSON string instead of a number, so clients that
     * read JSON numbers as doubles keep every digit of a large id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "权限id", ignore = true)
    private Long permissionId;
    
    //是否
    @ElogTransform(name = "显示", labelId = 74402, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String fieldReadLogName;
    //是否
    @ElogTransform(name = "可编辑", labelId = 79800, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String fieldWriteLogName;
    
    /**
     * requiredLogName and disableEditLogName have no boolean partner in this class; they exist
     * only as log strings.
     */
    @ElogTransform(name = "必填", labelId = 174056, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String requiredLogName;
    
    @ElogTransform(name = "禁止手工编辑", labelId = 105, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String disableEditLogName;
    
    /**
     * Because the getter uses the is- prefix, bean tools such as Jackson see this as a property
     * named delete.
     */
    public boolean isDelete() {
        return delete;
    }
    
    public void setDelete(boolean delete) {
        this.delete = delete;
    }
    
    
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Returns whatever string was set; it is not derived from fieldRead.
     */
    public String getFieldReadLogName() {
        return fieldReadLogName;
    }

    public void setFieldReadLogName(String fieldReadLogName) {
        this.fieldReadLogName = fieldReadLogName;
    }

    public String getFieldWriteLogName() {
        return fieldWriteLogName;
    }

    public void setFieldWriteLogName(String fieldWriteLogName) {
        this.fieldWriteLogName = fieldWriteLogName;
    }

    public Long getFieldId() {
        return fieldId;
    }
    
    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }
    
    public boolean isFieldRead() {
        return fieldRead;
    }
    
    public void setFieldRead(boolean fieldRead) {
        this.fieldRead = fieldRead;
    }
    
    public boolean isFieldWrite() {
        return fieldWrite;
    }
    
    public void setFieldWrite(boolean fieldWrite) {
        this.fieldWrite = fieldWrite;
    }

    public String getRequiredLogName() {
        return requiredLogName;
    }

    public void setRequiredLogName(String requiredLogName) {
        this.requiredLogName = requiredLogName;
    }

    public String getDisableEditLogName() {
        return disableEditLogName;
    }

    public void setDisableEditLogName(String disableEditLogName) {
        this.disableEditLogName = disableEditLogName;
    }
}
