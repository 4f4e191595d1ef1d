// Stand-in for the platform's permission share bean; not this product's code.
package com.zalmevel.common.mybatis.permission.model;

import java.io.Serializable;

public class PermissionShareBean extends com.zalmevel.common.base.entity.base.BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A share row: a source (sourceId of a module/table) that a target (targetType/targetId) may see. */
    private Long id;
    private String permissionId;
    private String moduleId;
    private String tableName;
    private String tenantKey;
    private Long sourceId;
    private Integer sourceType;
    private Long sourceSubId;
    private Integer permissionType;
    private Integer targetType;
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
    public Integer getSourceType() { return sourceType; }
    public void setSourceType(Integer sourceType) { this.sourceType = sourceType; }
    /** Takes the type written as a number ("1"); null or blank leaves it unset. */
    public void setSourceType(String sourceType) { this.sourceType = sourceType == null || sourceType.trim().isEmpty() ? null : Integer.valueOf(sourceType.trim()); }
    public Long getSourceSubId() { return sourceSubId; }
    public void setSourceSubId(Long sourceSubId) { this.sourceSubId = sourceSubId; }
    public Integer getPermissionType() { return permissionType; }
    public void setPermissionType(Integer permissionType) { this.permissionType = permissionType; }
    /** Takes the type written as a number ("1"); null or blank leaves it unset. */
    public void setPermissionType(String permissionType) { this.permissionType = permissionType == null || permissionType.trim().isEmpty() ? null : Integer.valueOf(permissionType.trim()); }
    public Integer getTargetType() { return targetType; }
    public void setTargetType(Integer targetType) { this.targetType = targetType; }
    /** Takes the type written as a number ("1"); null or blank leaves it unset. */
    public void setTargetType(String targetType) { this.targetType = targetType == null || targetType.trim().isEmpty() ? null : Integer.valueOf(targetType.trim()); }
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

    // Added for the request list's share and monitor settings.
    private java.util.List<Long> idList;
    private Long permissionConfigSourceId;
    private Integer targetMinSecLevel;
    private Integer targetMaxSecLevel;
    private java.util.Date sourceCreateTime;
    private Long creator;
    private Long targetStationBsId;

    /** when set, a query for rows limits the source ids to these */
    public java.util.List<Long> getIdList() { return idList; }
    public void setIdList(java.util.List<Long> idList) { this.idList = idList; }
    public Long getPermissionConfigSourceId() { return permissionConfigSourceId; }
    public void setPermissionConfigSourceId(Long permissionConfigSourceId) { this.permissionConfigSourceId = permissionConfigSourceId; }
    public Integer getTargetMinSecLevel() { return targetMinSecLevel; }
    public void setTargetMinSecLevel(Integer targetMinSecLevel) { this.targetMinSecLevel = targetMinSecLevel; }
    public Integer getTargetMaxSecLevel() { return targetMaxSecLevel; }
    public void setTargetMaxSecLevel(Integer targetMaxSecLevel) { this.targetMaxSecLevel = targetMaxSecLevel; }
    public java.util.Date getSourceCreateTime() { return sourceCreateTime; }
    public void setSourceCreateTime(java.util.Date sourceCreateTime) { this.sourceCreateTime = sourceCreateTime; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public Long getTargetStationBsId() { return targetStationBsId; }
    public void setTargetStationBsId(Long targetStationBsId) { this.targetStationBsId = targetStationBsId; }
}
