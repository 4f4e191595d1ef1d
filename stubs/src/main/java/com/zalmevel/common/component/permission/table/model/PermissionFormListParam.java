// Stand-in for the platform's permission (share) list query parameters; not this product's code.
package com.zalmevel.common.component.permission.table.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionFormListParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String permissionId;
    private Integer permissionType;
    private String sourceId;
    /** comma separated share row ids (delete) */
    private String ids;
    private long current = 1L;
    private long pageSize = 10L;

    private String keywords;
}
