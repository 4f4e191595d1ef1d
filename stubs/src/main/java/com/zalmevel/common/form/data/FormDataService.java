// Stand-in for the platform's FormDataService (com.zalmevel.common.form.data); not this product's code.
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import java.util.List;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataService {
    /** A new, not yet saved form data record for the layout's form. */
    FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean initDefaultValue);
    FormData saveFormData(FormData formData, boolean isNew, SimpleEmployee employee);

    List<FormData> listBySearchEntity(FormDataSearchEntity searchEntity, SimpleEmployee employee);
    WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto copyDto, SimpleEmployee employee);
    FormData getFullFormData(Long formDataId, SimpleEmployee employee);
    List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee employee);
    /** data id -> its values (of the given field types when set) as rows. */
    java.util.Map<Long, List<com.zalmevel.common.form.dto.data.RowDataDto>> listFormDataByDataIds(FormDataSearchEntity searchEntity, SimpleEmployee employee);
}
