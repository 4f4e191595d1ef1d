// Stand-in for the data permission framework's data holder (PermissionShareBeanParam); not this product's code.
package com.zalmevel.common.mybatis.permission.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionShareBeanParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String moduleId;
    private Long permissionConfigSourceId;
    private String permissionId;
    private Long sourceSubId;
    private Integer sourceType;
    private String tableName;
    private Long targetId;
    private String targetIds;
    private Integer targetType;
    private String tenantKey;
}
