// Stand-in for the platform's FormAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FormAPIService {
    List<Form> listFormBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee);
    /** A copy of the form that is not saved; its replaceIds map each source field id to the copy's field id. */
    Form copyFormUnSave(Long sourceFormId, String targetFormName, SimpleEmployee employee);
    List<FormDataDetail> listDataDetailShowContentAndDeleteTypes(FormDataShowContentParam param, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long dataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee);
    FormData getFormDataContainsDataDetailsById(Long dataId, SimpleEmployee employee);
    WeaResult checkRequiredByCheckEntity(FormDataCheckEntity checkEntity, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity searchEntity, SimpleEmployee employee);
    Long getDataTableMaxIndexByFormDataDetailList(List<FormDataDetail> details);
    FormField getFormFieldById(Long fieldId, SimpleEmployee employee);
    List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, Integer deleteType, SimpleEmployee employee);
    List<FormField> listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee employee);
    List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee employee);
    List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee employee);
    List<FormField> listRuleConfigField(Long formId, SimpleEmployee employee);
    List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee employee);
}
