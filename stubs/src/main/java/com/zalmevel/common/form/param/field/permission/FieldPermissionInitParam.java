// Stand-in for the platform's FieldPermissionInitParam (com.zalmevel.common.form.param.field.permission); not this product's code.
package com.zalmevel.common.form.param.field.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldPermissionInitParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
