// Stand-in for the platform's FieldPermission (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermission implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private List<FieldPermissionDetail> permissionDetails;
}
