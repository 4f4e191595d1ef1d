/*
 * Declares the form operations that workflow code calls on a form service: looking up fields,
 * field options, sub-forms and forms, listing folder references as a page, reading attachment
 * settings, and saving and searching form data. Most methods take a SimpleEmployee as the caller,
 * but pageFormFolderRefByParam takes a FormUser and getFormById takes a tenant key String. The
 * interface holds no state and requires no call order. DirectFormRpcDefImplRest implements it by
 * returning null or false from every method.
 */
package com.zalmevel.workflow.core.api.bridgeform;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface DirectFormRpcService {

    /**
     * Takes only the field id, with no caller; getFormFieldById below looks up a field by id
     * together with a SimpleEmployee.
     */
    FormField getById(Long fieldId);

    /**
     * Takes the deleted flag as a single Boolean, whereas queryFormFieldByFormIdNoFilter takes a
     * list of Integer flags and listSubFormByFormId takes one Integer.
     */
    List<FormField> getFieldPageByFormId(Long formId, Boolean isDel, SimpleEmployee user);

    List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> isDeletes, SimpleEmployee employee);

    FormDataOption bulidFormDataOption(List<Option> opts,String optionNumber,String optnAttribute);

    /**
     * The second Long is named formParam here and formId in DirectFormRpcDefImplRest; Java matches
     * overrides by parameter types, so the differing names have no effect.
     */
    List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formParam, SimpleEmployee employee);

    List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity fieldSearch, SimpleEmployee user);

    /**
     * Takes a Page of FormFolderRef as an argument and also returns one.
     */
    Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam formParam, FormUser operator, Page<FormFolderRef> oPage);

    /**
     * Overloaded with the FormDataDto version below, and the compiler chooses between them by the
     * declared type of the first argument.
     */
    FormData saveFieldData(FormData formData, SimpleEmployee user);

    FormDataDto saveFieldData(FormDataDto save, SimpleEmployee user);

    List<FormData> listBySearchEntity(FormDataSearchEntity fieldData, SimpleEmployee user);

    List<SubForm> listSubFormByFormId(Long allPlainFormId, Integer isDel, SimpleEmployee user);

    /**
     * The parameter named tenantKey is a SimpleEmployee, not the String tenant key that
     * getFormById takes.
     */
    Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam params, SimpleEmployee tenantKey);

    List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user);

    /**
     * Returns a primitive boolean, so unlike the other lookups its result can never be null.
     */
    boolean checkNewForm(FormParam formParam,SimpleEmployee employee);

    FormField getFormFieldById(Long fieldId, SimpleEmployee employee);

    Form getFormById(Long formId, String tenantKey);

}
