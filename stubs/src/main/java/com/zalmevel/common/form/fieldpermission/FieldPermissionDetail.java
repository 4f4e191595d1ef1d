// Stand-in for the platform's FieldPermissionDetail (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fieldId;
    private boolean fieldRead;
    private boolean fieldWrite;
    private Boolean required;
    private Boolean disableEdit;
    private long permissionId;
    private boolean delete;
    private String tenantKey;
}
