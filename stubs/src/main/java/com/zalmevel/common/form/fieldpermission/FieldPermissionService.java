// Stand-in for the platform's FieldPermissionService (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FieldPermissionService {

    FieldPermission getFieldPermissionContainsDetailsById(Long id, SimpleEmployee employee);
    FieldPermissionCopyEntity batchCopyFieldPermission(FieldPermissionCopyEntity copyEntity, SimpleEmployee employee);
    FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee);
    FieldPermission initByParam(FieldPermissionInitParam param, SimpleEmployee employee);
    Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Map<String, Object> params, SimpleEmployee employee);
}
