// Stand-in for the platform's FormTableDynamicService (com.zalmevel.common.form.physical.service); not this product's code.
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormTableDynamicService {

    /** The form's main data table; null when there is no such form. */
    FormTable findTableName(long formId, SimpleEmployee employee);
}
