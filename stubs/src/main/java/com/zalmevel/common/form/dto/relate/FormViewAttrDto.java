// Stand-in for the platform's FormViewAttrDto (com.zalmevel.common.form.dto.relate); not this product's code.
package com.zalmevel.common.form.dto.relate;

import lombok.Data;

@Data
public class FormViewAttrDto {

    private Long permissionId;
    private com.zalmevel.common.form.fieldpermission.FieldPermission fieldPermission;
}
