// Stand-in for the platform's FieldPermissionConvertParam (com.zalmevel.common.form.param.field.permission); not this product's code.
package com.zalmevel.common.form.param.field.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionConvertParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The field permission to convert into the form's layouts. */
    private Long formId;
    private Long pcLayoutId;
    private Long mobileLayoutId;
    private Long permissionId;
    private Long refId;
    private Boolean allReadOnly;
}
