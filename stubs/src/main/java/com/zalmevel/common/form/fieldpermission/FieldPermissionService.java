// Stand-in for the platform's FieldPermissionService (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

public interface FieldPermissionService {
}
