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

    /** The form data of the id; null when there is none. */
    FormData getById(long formDataId, SimpleEmployee employee);

    /** Puts the initial values into the data: each value replaces the data's detail of its field (or is added). */
    void initListFormDataDetail(FormData formData, List<com.zalmevel.common.form.dto.data.InitialDataDto> initialDatas, SimpleEmployee employee);

    /** New stored data of the form for a module record: the field holds the record's id. */
    FormData bulidFormData(Long formId, Long fieldId, Long targetId, com.zalmevel.common.form.metadata.ModuleSource module, SimpleEmployee employee);

    /** A stored copy of the data under a new id; the new id (null when there is no such data). */
    Long copyFormData(Long formDataId, String ip, SimpleEmployee employee);

    /** The stored data of the ids that belong to the form (all of them when formId is null). */
    List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee);

    /** Puts the data's details into the stored data (replacing those of the same field and row) and stores it. */
    FormData saveFieldData(FormData formData, SimpleEmployee employee);

    /** The stored data with only the details of the fields (all when none are given). */
    FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee);

    /** The form's data submitted by the users whose date range (start and end date fields) meets [startDate, endDate]. */
    List<FormData> queryAllSubmitorDatasNew(Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee employee);

    /** The form's data whose employee field holds one of the users and whose date range meets [startDate, endDate]. */
    List<FormData> queryEmployeeComponentDatasNew(Long formId, Long employeeFieldId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee employee);
}
