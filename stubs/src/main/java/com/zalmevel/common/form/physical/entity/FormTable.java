// Stand-in for the platform's FormTable (com.zalmevel.common.form.physical.entity); not this product's code.
package com.zalmevel.common.form.physical.entity;

import lombok.Data;

import java.io.Serializable;

/** A physical table of a form (the main table or a sub-form's table). */
@Data
public class FormTable implements Serializable {
    private Long id;
    private Long formId;
    private Long subFormId;
    private String tableName;
    private com.zalmevel.common.form.metadata.Form form;
}
