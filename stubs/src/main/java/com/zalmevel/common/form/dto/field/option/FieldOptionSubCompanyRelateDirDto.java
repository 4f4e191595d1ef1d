// Stand-in for the form engine's sub-company folder option; not this product's code.
package com.zalmevel.common.form.dto.field.option;

import lombok.Data;

@Data
public class FieldOptionSubCompanyRelateDirDto {

    private Long subCompanyId;
    private long catalogueId;
}
