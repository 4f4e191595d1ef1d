// Stand-in for the platform's FormFieldManageService (com.zalmevel.common.form.fieldmanage.service); not this product's code.
package com.zalmevel.common.form.fieldmanage.service;

import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormFieldManageService {

    FormTableField saveFormFieldNew(String json, SimpleEmployee employee);
}
