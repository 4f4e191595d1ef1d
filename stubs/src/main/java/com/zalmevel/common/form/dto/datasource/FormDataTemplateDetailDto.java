// Stand-in for the form engine's data-template option (tree data source entry); not this product's code.
package com.zalmevel.common.form.dto.datasource;

import java.io.Serializable;

import lombok.Data;

@Data
public class FormDataTemplateDetailDto implements Serializable {
    private String id;
    private String name;
}
