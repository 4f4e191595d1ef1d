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

    /** Makes the employee the manager (owner) of the form's data records. */
    void updateManagerData(long formId, Set<Long> dataIds, SimpleEmployee employee);

    /** The form data the dto describes: the stored data of its id (or new data of its form) with the dto's field values put in. */
    com.zalmevel.common.form.data.FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee employee);

    /** How many of the data records hold one of the values in the field. */
    Long getFieldValueUsedTimes(List<Long> dataIds, Long formId, Long fieldId, List<String> fieldValues, SimpleEmployee employee);

    /** The function ("sum", "avg", "max", "min", "count") of the field's numeric values over the data records. */
    double getFieldValuesFun(List<Long> dataIds, Long formId, Long fieldId, String fun, SimpleEmployee employee);

    /** Saves the field values of each form data of the param. */
    List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee employee);
}
