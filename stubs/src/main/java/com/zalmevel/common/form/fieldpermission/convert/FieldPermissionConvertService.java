// Stand-in for the platform's FieldPermissionConvertService (com.zalmevel.common.form.fieldpermission.convert); not this product's code.
package com.zalmevel.common.form.fieldpermission.convert;

public interface FieldPermissionConvertService {
}
