// Stand-in for the platform's FieldPermissionSaveParam (com.zalmevel.common.form.fieldpermission.param); not this product's code.
package com.zalmevel.common.form.fieldpermission.param;

import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionSaveParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean addPermission;
    private Long permissionId;
    private List<FieldPermissionDetail> permissionDetails;
    private Map<String, Object> customParam;
    private ModuleSource module;
}
