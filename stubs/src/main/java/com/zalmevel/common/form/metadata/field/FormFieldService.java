// Stand-in for the platform's FormFieldService (com.zalmevel.common.form.metadata.field); not this product's code.
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FormFieldService {
    List<FormField> selectFormFieldContainsLayoutDetail(Long formId, Long subFormId, SimpleEmployee employee);
    List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity searchEntity, SimpleEmployee employee);

    List<FormField> getFieldPageByFormId(Long formId, Boolean removeInValid, SimpleEmployee employee);
    List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> status, SimpleEmployee employee);
    List<FormField> findFieldByFormId(Long formId, SimpleEmployee employee);
    List<FormField> getFieldByStatus(Long formId, Integer status, SimpleEmployee employee);
    FormField getById(Long fieldId);
    void batchUpdateIsDelete(Long formId, List<Long> fieldIds);
    /** The fields rules may use: the main table's fields and those of the sub form (when given), not deleted. */
    List<FormField> selectRuleField(Long formId, Long subFormId, SimpleEmployee employee);

    /** The form's live fields. */
    List<FormField> getByForm(Long formId, SimpleEmployee employee);

    /** All the form's fields, deleted ones included. */
    List<FormField> getByFormAll(Long formId, SimpleEmployee employee);

    /** The fields of the ids with the delete state (1 deleted, 0 not; all when null). */
    List<FormField> getFieldByIds(List<Long> ids, Integer delType, SimpleEmployee employee);

    /** The field's layout detail (its component settings, JSON). */
    String getFieldLayoutDetail(Long fieldId);

    /** The fields of the ids, whatever their type. */
    List<FormField> listFieldAllTypeByIds(List<Long> ids, SimpleEmployee employee);
}
