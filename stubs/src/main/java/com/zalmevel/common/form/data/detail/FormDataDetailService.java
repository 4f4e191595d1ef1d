// Stand-in for the platform's FormDataDetailService (com.zalmevel.common.form.data.detail); not this product's code.
package com.zalmevel.common.form.data.detail;

import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataDetailService {

    List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> details, SimpleEmployee employee);
    List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey, SimpleEmployee employee);
    /** The values of the given fields in the given data, each with its data set. */
    List<FormDataDetail> getByFormDataIdsAndField(java.util.Set<Long> formDataIds, java.util.Set<Long> fieldIds, SimpleEmployee employee);

    /** The data's details of the fields (all fields when none are given); deleteTypes is not applied to the details, which carry none. */
    List<FormDataDetail> queryFieldValueAndDeleteTypes(Long formDataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee);
}
