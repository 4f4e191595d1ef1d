// Stand-in for the platform's FieldPermissionSaveParam (com.zalmevel.common.form.fieldpermission.param); not this product's code.
package com.zalmevel.common.form.fieldpermission.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionSaveParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
