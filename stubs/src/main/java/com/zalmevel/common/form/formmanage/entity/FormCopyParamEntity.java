// Stand-in for the platform's FormCopyParamEntity (com.zalmevel.common.form.formmanage.entity); not this product's code.
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.metadata.FormType;
import lombok.Data;

@Data
public class FormCopyParamEntity {

    private FormType newFormType;

    private SimpleEmployee employee;
    private String newFormName;
    private ModuleSource newModule;
    /** The form to copy. */
    private Long formId;
}
