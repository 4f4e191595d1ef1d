// Stand-in for the platform's FieldPermissionInitParam (com.zalmevel.common.form.param.field.permission); not this product's code.
package com.zalmevel.common.form.param.field.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionInitParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The form whose field permissions are set up, its module, and the defaults given to every field. */
    private Long formId;
    private com.zalmevel.common.form.metadata.ModuleSource module;
    private boolean save;
    private boolean display;
    private boolean readOnly;
    private boolean required;
    private boolean disableEdit;
    /** Also set up the permissions of the fields of old detail tables. */
    private boolean insertOldDetail;
}
