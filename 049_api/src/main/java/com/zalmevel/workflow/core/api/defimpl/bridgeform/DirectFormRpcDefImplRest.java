/*
 * Implements DirectFormRpcService without reading any argument: every method returns null, except
 * checkNewForm, which returns false. The class has no fields and no shared state, so every
 * instance behaves the same and call order does not matter. Code that calls through
 * DirectFormRpcService while this implementation is in place receives null lists, maps, pages and
 * entities, and it must check them before dereferencing.
 */
package com.zalmevel.workflow.core.api.defimpl.bridgeform;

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
import com.zalmevel.workflow.core.api.bridgeform.DirectFormRpcService;

import java.util.List;
import java.util.Map;

public class DirectFormRpcDefImplRest implements DirectFormRpcService {
    @Override
    public FormField getById(Long fieldId) {
        return null;
    }

    @Override
    public List<FormField> getFieldPageByFormId(Long formId, Boolean isDel, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> isDeletes, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormDataOption bulidFormDataOption(List<Option> opts,String optionNumber,String optnAttribute) {
        return null;
    }

    /**
     * The parameter is named formId here, where the interface names it formParam.
     */
    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity fieldSearch, SimpleEmployee user) {
        return null;
    }

    /**
     * Returns null even when a page is passed in, so the caller's oPage is neither filled nor
     * handed back.
     */
    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam formParam, FormUser operator, Page<FormFolderRef> oPage) {
        return null;
    }

    /**
     * Nothing is stored and null comes back, so a caller that reads the saved FormData from the
     * result throws NullPointerException.
     */
    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee user) {
        return null;
    }

    /**
     * The DTO overload behaves the same way: it returns null without saving anything.
     */
    @Override
    public FormDataDto saveFieldData(FormDataDto save, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity fieldData, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<SubForm> listSubFormByFormId(Long allPlainFormId, Integer isDel, SimpleEmployee user) {
        return null;
    }

    /**
     * Returns null rather than an empty map, so a lookup on the result by key throws
     * NullPointerException.
     */
    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam params, SimpleEmployee tenantKey) {
        return null;
    }

    @Override
    public List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user) {
        return null;
    }

    @Override
    public boolean checkNewForm(FormParam formParam,SimpleEmployee employee) {
        // Returns false for every FormParam, so callers that branch on checkNewForm always take
        // the false branch.
        return false;
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public Form getFormById(Long formId, String tenantKey) {
        return null;
    }
}
