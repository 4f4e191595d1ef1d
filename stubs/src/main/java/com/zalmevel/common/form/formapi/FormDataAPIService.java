// Stand-in for the platform's FormDataAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import java.util.List;
import java.util.Set;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataAPIService {
    /** Writes the given field values (no rowId) into the form data. */
    void saveFieldDataHasNoCoverMap(FormDataDto formData, SimpleEmployee employee);
    /** Writes the given values into the detail rows named by their rowId. */
    void saveFormDataByRowIds(FormDataDto formData, SimpleEmployee employee);

    FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee);
    Set<Long> listDocByDataId(Long formDataId, Long subFormId, SimpleEmployee employee);
    Set<Long> listFileByDataId(Long formDataId, Long subFormId, SimpleEmployee employee);
    FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam param, SimpleEmployee employee);
    FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity entity, SimpleEmployee employee);
    List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee employee);
    FormDataDto saveFormData(FormDataDto formDataDto, SimpleEmployee employee);
}
