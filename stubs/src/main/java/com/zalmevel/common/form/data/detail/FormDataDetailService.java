// Stand-in for the platform's FormDataDetailService (com.zalmevel.common.form.data.detail); not this product's code.
package com.zalmevel.common.form.data.detail;

import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataDetailService {

    List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> details, SimpleEmployee employee);
    List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey, SimpleEmployee employee);
}
