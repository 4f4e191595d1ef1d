// Stand-in for the form engine's FieldPermissionConvertService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.fieldpermission.convert.FieldPermissionConvertService;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

/** Checks that each field permission and its form exist, and records the conversion of those that pass. */
public class FieldPermissionConvertServiceStandIn implements FieldPermissionConvertService {
    private final FormEngineStore store;

    public FieldPermissionConvertServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<FieldPermissionConvertDto> check(String module, List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        List<FieldPermissionConvertDto> result = new ArrayList<>();
        if (params == null) {
            return result;
        }
        for (FieldPermissionConvertParam param : params) {
            FieldPermissionConvertDto dto = new FieldPermissionConvertDto();
            dto.setFormId(param.getFormId());
            dto.setPermissionId(param.getPermissionId());
            String msg = null;
            if (param.getFormId() == null || !store.forms.containsKey(param.getFormId())) {
                msg = "form not found: " + param.getFormId();
            } else if (param.getPermissionId() == null || !store.fieldPermissions.containsKey(param.getPermissionId())) {
                msg = "field permission not found: " + param.getPermissionId();
            }
            dto.setPass(msg == null);
            dto.setMsg(msg);
            // the checked item (a node) as the flow's permission scan reads it: no layout permissions are kept here to
            // differ from the permission, so no difference; a missing form or permission is the item's error
            dto.setRefId(param.getRefId());
            dto.setStatus(true);
            dto.setErrorData(msg != null);
            dto.setErrorMsg(msg);
            result.add(dto);
        }
        return result;
    }

    /** Records the conversion of every param that passes the check; true when all did. */
    @Override
    public boolean convertData(List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        boolean all = true;
        List<FieldPermissionConvertDto> checks = check(null, params, employee);
        for (int i = 0; i < checks.size(); i++) {
            if (Boolean.TRUE.equals(checks.get(i).getPass())) {
                store.convertedPermissions.put(params.get(i).getPermissionId(), params.get(i));
            } else {
                all = false;
            }
        }
        return all;
    }
}
