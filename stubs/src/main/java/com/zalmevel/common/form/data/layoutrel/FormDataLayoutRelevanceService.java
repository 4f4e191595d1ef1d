// Stand-in for the platform's FormDataLayoutRelevanceService (com.zalmevel.common.form.data.layoutrel); not this product's code.
package com.zalmevel.common.form.data.layoutrel;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataLayoutRelevanceService {

    Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee employee);
}
