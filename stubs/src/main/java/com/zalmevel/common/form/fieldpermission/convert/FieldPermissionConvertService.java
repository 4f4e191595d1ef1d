// Stand-in for the platform's FieldPermissionConvertService (com.zalmevel.common.form.fieldpermission.convert); not this product's code.
package com.zalmevel.common.form.fieldpermission.convert;

import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FieldPermissionConvertService {

    List<FieldPermissionConvertDto> check(String module, List<FieldPermissionConvertParam> params, SimpleEmployee employee);
    boolean convertData(List<FieldPermissionConvertParam> params, SimpleEmployee employee);
}
