// Stand-in for the platform's FieldOptionService (com.zalmevel.common.form.metadata.option); not this product's code.
package com.zalmevel.common.form.metadata.option;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FieldOptionService {

    String getCatalogueIdByFieldIdAndValueKey(Long fieldId, String valueKey, SimpleEmployee employee, Map<String, Object> ext);
    List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee);
    List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee);
    List<FieldOption> getByFieldId(Long fieldId, SimpleEmployee employee);
    /** The field's options of the delete state (0 not deleted, 1 deleted; null all), by order. */
    List<FieldOption> listFieldOptionByFieldId(Long fieldId, Integer isDelete, boolean needI18n, SimpleEmployee employee);
    /** The field's options with the given ids. */
    List<FieldOption> listForFieldIdAndIds(Long fieldId, List<String> ids, SimpleEmployee employee);
}
