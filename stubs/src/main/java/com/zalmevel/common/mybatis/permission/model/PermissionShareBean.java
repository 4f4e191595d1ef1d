// Stand-in for the platform's permission share bean; not this product's code.
package com.zalmevel.common.mybatis.permission.model;

import java.io.Serializable;

public class PermissionShareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A share row: a source (sourceId of a module/table) that a target (targetType/targetId) may see. */
    private Long id;
    private String permissionId;
    private String moduleId;
    private String tableName;
    private String tenantKey;
    private Long sourceId;
    private String sourceType;
    private Long sourceSubId;
    private String permissionType;
    private String targetType;
    private Long targetId;
    private Integer targetRoleLevel;
    private Long permissionConfigId;
    private String shareKey;
    private int deleteType;
    private java.util.Date createTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPermissionId() { return permissionId; }
    public void setPermissionId(String permissionId) { this.permissionId = permissionId; }
    public String getModuleId() { return moduleId; }
    public void setModuleId(String moduleId) { this.moduleId = moduleId; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public Long getSourceSubId() { return sourceSubId; }
    public void setSourceSubId(Long sourceSubId) { this.sourceSubId = sourceSubId; }
    public String getPermissionType() { return permissionType; }
    public void setPermissionType(String permissionType) { this.permissionType = permissionType; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public Long getTargetId() { return targetId; }
    public void setTargetId(Long targetId) { this.targetId = targetId; }
    public Integer getTargetRoleLevel() { return targetRoleLevel; }
    public void setTargetRoleLevel(Integer targetRoleLevel) { this.targetRoleLevel = targetRoleLevel; }
    public Long getPermissionConfigId() { return permissionConfigId; }
    public void setPermissionConfigId(Long permissionConfigId) { this.permissionConfigId = permissionConfigId; }
    public String getShareKey() { return shareKey; }
    public void setShareKey(String shareKey) { this.shareKey = shareKey; }
    public int getDeleteType() { return deleteType; }
    public void setDeleteType(int deleteType) { this.deleteType = deleteType; }
    public java.util.Date getCreateTime() { return createTime; }
    public void setCreateTime(java.util.Date createTime) { this.createTime = createTime; }
}
