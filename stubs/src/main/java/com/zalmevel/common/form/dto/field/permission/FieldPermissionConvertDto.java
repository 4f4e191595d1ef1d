// Stand-in for the platform's FieldPermissionConvertDto (com.zalmevel.common.form.dto.field.permission); not this product's code.
package com.zalmevel.common.form.dto.field.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionConvertDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Whether the permission can be converted, and why not. */
    private Long formId;
    private Long permissionId;
    private Boolean pass;
    private String msg;
}
