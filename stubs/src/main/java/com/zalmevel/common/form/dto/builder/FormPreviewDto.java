// Stand-in for the platform's FormPreviewDto (com.zalmevel.common.form.dto.builder); not this product's code.
package com.zalmevel.common.form.dto.builder;

import lombok.Data;

@Data
public class FormPreviewDto {

    private com.zalmevel.common.form.metadata.Form form;
    private com.zalmevel.common.form.layout.FormLayoutVersion formLayout;
}
