// Stand-in for the platform's FieldPermissionServiceImpl (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.fieldpermission.param.FieldPermissionSaveParam;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.form.param.FormViewAttrParam;
import java.util.HashMap;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;

public class FieldPermissionServiceImpl implements FieldPermissionService {

    @Autowired
    protected FormEngineStore formEngineStore;
    public FieldPermission saveFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {
        FieldPermission permission = new FieldPermission();
        permission.setId(params.getPermissionId() != null ? params.getPermissionId() : formEngineStore.nextId());
        FieldPermission old = formEngineStore.fieldPermissions.get(permission.getId());
        permission.setPermissionDetails(old != null ? old.getPermissionDetails() : new ArrayList<>());
        formEngineStore.fieldPermissions.put(permission.getId(), permission);
        return permission;
    }
    public void saveFieldPermissionRewirte(FieldPermissionSaveParam param, SimpleEmployee employee) {
        FieldPermission permission = new FieldPermission();
        permission.setId(param.getPermissionId() != null ? param.getPermissionId() : formEngineStore.nextId());
        permission.setPermissionDetails(param.getPermissionDetails());
        saveFieldPermission(permission, employee);
    }
    @Override
    public FieldPermission getFieldPermissionContainsDetailsById(Long id, SimpleEmployee employee) {
        return id == null ? null : formEngineStore.fieldPermissions.get(id);
    }
    @Override
    public FieldPermissionCopyEntity batchCopyFieldPermission(FieldPermissionCopyEntity copyEntity, SimpleEmployee employee) {
        return copyEntity;
    }
    @Override
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee) {
        if (fieldPermission.getId() == null) {
            fieldPermission.setId(formEngineStore.nextId());
        }
        formEngineStore.fieldPermissions.put(fieldPermission.getId(), fieldPermission);
        return fieldPermission;
    }
    @Override
    public FieldPermission initByParam(FieldPermissionInitParam param, SimpleEmployee employee) {
        FieldPermission permission = new FieldPermission();
        permission.setPermissionDetails(new ArrayList<>());
        return saveFieldPermission(permission, employee);
    }
    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Map<String, Object> params, SimpleEmployee employee) {
        Map<String, Object> data = new HashMap<>();
        data.put("formId", formId);
        data.put("permission", getFieldPermissionContainsDetailsById(permissionId, employee));
        return data;
    }

    /** The field permission setting of the view: the stored permission with the param's id (none when it has no id). */
    public com.zalmevel.common.form.dto.relate.FormViewAttrDto getFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {
        com.zalmevel.common.form.dto.relate.FormViewAttrDto dto = new com.zalmevel.common.form.dto.relate.FormViewAttrDto();
        dto.setPermissionId(params == null ? null : params.getPermissionId());
        dto.setFieldPermission(dto.getPermissionId() == null ? null : formEngineStore.fieldPermissions.get(dto.getPermissionId()));
        return dto;
    }
}
