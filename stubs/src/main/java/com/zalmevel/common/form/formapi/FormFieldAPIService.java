// Stand-in for the platform's FormFieldAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormFieldAPIService {

    List<FormFieldDto> listSingleLineField(List<Long> fieldIds, SimpleEmployee employee);
    Map<Long, String> listFieldConfigs(Long dataId, List<Long> fieldIds, SimpleEmployee employee);

    /** The form's fields as data-source fields (of the form with the given id). */
    com.zalmevel.common.base.entity.result.WeaResult<List<com.zalmevel.ebuilder.datasource.api.entity.LogicField>> getDataSourceFields(String formId, SimpleEmployee employee);

    /** Whether the field is a live single-line text field. */
    Boolean isSingleLineField(Long fieldId, SimpleEmployee employee);

    /** The field's live options as option dtos. */
    List<com.zalmevel.common.form.dto.field.option.FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee);

    /** The form's fields of the ids (deleted ones only when asked) with their column names (the fields' data keys). */
    List<FormFieldDto> listFieldsByFieldIds(long formId, List<Long> fieldIds, boolean containsDelete, SimpleEmployee employee);
}
