// Stand-in for the data permission framework's data holder (PermissionTransferModuleFilter); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionTransferModuleFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String columnId;
    private String columnName;
    private String columnType;
}
