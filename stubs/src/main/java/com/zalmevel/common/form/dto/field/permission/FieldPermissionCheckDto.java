// Stand-in for the platform form engine's field-permission check record; not this product's code.
package com.zalmevel.common.form.dto.field.permission;

import lombok.Data;

import java.io.Serializable;

/** One field's permission before the change and its merged PC / mobile permission after it. */
@Data
public class FieldPermissionCheckDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String valueKey;
    private String dataKey;
    private String permission;
    private String pcLayout;
    private String mobileLayout;
    private String pcMerge;
    private String mobileMerge;
}
