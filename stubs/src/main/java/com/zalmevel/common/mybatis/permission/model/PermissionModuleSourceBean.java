// Stand-in for the platform's permission module source registration; not this product's code.
package com.zalmevel.common.mybatis.permission.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionModuleSourceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String permissionId;
    private int sourceType;
}
