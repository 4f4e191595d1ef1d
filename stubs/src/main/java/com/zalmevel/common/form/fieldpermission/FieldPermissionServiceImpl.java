// Stand-in for the platform's FieldPermissionServiceImpl (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import com.zalmevel.common.form.fieldpermission.FieldPermissionService;

public class FieldPermissionServiceImpl implements FieldPermissionService {
}
