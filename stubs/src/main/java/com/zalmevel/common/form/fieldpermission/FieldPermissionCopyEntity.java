// Stand-in for the platform's FieldPermissionCopyEntity (com.zalmevel.common.form.fieldpermission); not this product's code.
package com.zalmevel.common.form.fieldpermission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionCopyEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** source permission id -> the ids it is copied into (filled in by the copy) */
    private java.util.Map<Long, java.util.List<Long>> permissionIdMap;
    /** fields left out of the copies */
    private java.util.List<Long> filterFieldIdList;
    /** source permission id -> the copies made */
    private java.util.Map<Long, java.util.List<FieldPermission>> targetPermissionMap;
}
