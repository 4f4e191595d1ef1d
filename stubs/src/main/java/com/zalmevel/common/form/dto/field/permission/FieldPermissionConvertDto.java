// Stand-in for the platform's FieldPermissionConvertDto (com.zalmevel.common.form.dto.field.permission); not this product's code.
package com.zalmevel.common.form.dto.field.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionConvertDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Whether the permission can be converted, and why not. */
    private Long formId;
    private Long permissionId;
    private Boolean pass;
    private String msg;

    /** The checked item (e.g. node) id, whether it passed, its check details and the error, if any. */
    private Long refId;
    private Boolean status;
    private Object checkDetails;
    private Boolean errorData;
    private String errorMsg;
}
