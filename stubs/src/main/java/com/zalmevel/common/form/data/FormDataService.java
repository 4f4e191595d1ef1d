// Stand-in for the platform's FormDataService (com.zalmevel.common.form.data); not this product's code.
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataService {
    /** A new, not yet saved form data record for the layout's form. */
    FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean initDefaultValue);
    FormData saveFormData(FormData formData, boolean isNew, SimpleEmployee employee);
}
