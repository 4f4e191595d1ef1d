// Stand-in for the platform's FreeFormService (com.zalmevel.common.form); not this product's code.
package com.zalmevel.common.form;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.param.FormParam;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FreeFormService {

    com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fieldIds, List<String> refIds, Integer pageNo, Map<String, Object> customParams, SimpleEmployee user);
    List<Long> listFormFieldByPermissionOfRead(Long formDataId, ModuleSource module, List<Long> permissionFieldIds, SimpleEmployee user);
    List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String tenantKey);
    FormData getFullFormData(Long dataId, SimpleEmployee user);
    List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user);
    boolean checkNewForm(FormParam params, SimpleEmployee user);
    FormField getFormFieldById(Long fieldId, SimpleEmployee user);
    Form getFormById(Long id, String from);
    com.zalmevel.common.form.layout.FormLayoutVersion getFormLayoutByFormId(Long formId, SimpleEmployee employee);
    com.zalmevel.common.form.layout.FormLayoutMultiple copyFormLayoutMultipleById(Long layoutId, com.zalmevel.common.form.layout.FormLayoutMultiple condition, Map<String, Object> customParam, SimpleEmployee employee);
    /** The layout detail (JSON) of a field (control) placed on a form layout. */
    String getFieldLayoutDetail(Long controlId, SimpleEmployee employee);

    /** A stored copy of the form (new id, the given name, ownership and module) with copies of its fields. */
    com.zalmevel.common.form.metadata.Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType,
                                                     com.zalmevel.common.form.metadata.ModuleSource module, com.zalmevel.common.form.metadata.Form formNew,
                                                     SimpleEmployee user, com.zalmevel.common.form.metadata.ModuleSource sourceModule);

    /** The form's current layout version for the layout type. */
    com.zalmevel.common.form.layout.FormLayoutVersion getByFormIdAndType(long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user);

    /** The form's sub forms with the delete state (1 deleted, 0 not; all when null). */
    List<com.zalmevel.common.form.metadata.subform.SubForm> getSubFormListbyStatus(Long formId, Integer isDel, SimpleEmployee user);
}
