// Stand-in for the platform's FormDataAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataAPIService {
    /** Writes the given field values (no rowId) into the form data. */
    void saveFieldDataHasNoCoverMap(FormDataDto formData, SimpleEmployee employee);
    /** Writes the given values into the detail rows named by their rowId. */
    void saveFormDataByRowIds(FormDataDto formData, SimpleEmployee employee);
}
