/*
 * Implements DirectFormRpcService by forwarding each call unchanged to one of nine injected form
 * services, adding no logic, caching or error handling of its own. Field and option lookups go to
 * FormFieldService, FormDataOptionService and FieldOptionService. Folder paging goes to
 * FormFolderRefService. Data saves and queries go to FormAPIService, FormDataAPIService or
 * FormDataService. Subform listing goes to the local FormDefBridgeFormService bean, and
 * layout-aware field and form reads go to FreeFormService. Results, nulls and exceptions from
 * those services reach the caller as they are.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.FormDefBridgeFormService;
import com.zalmevel.workflow.core.api.bridgeform.DirectFormRpcService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name directBridgeFormService, so by-name injection of this
 * implementation must use that string.
 */
@Service("directBridgeFormService")
public class DirectFormRpcServiceImpl implements DirectFormRpcService {

    @Autowired
    private FormAPIService formAPIService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormFolderRefService formFolderRefService;

    @Autowired
    private FormDataAPIService formDataAPIService;

    @Autowired
    private FormDataService formDataService;

    /**
     * Injected by bean name, which picks one specific FormDefBridgeFormService implementation even
     * if several exist.
     */
    @Resource(name = "workflowLocal_formBridgeFormService")
    private FormDefBridgeFormService formDefBridgeFormService;

    /**
     * The qualifier selects the FreeFormService bean named freeFormService, so injection does not
     * fail when more than one FreeFormService is present.
     */
    @Autowired
    @Qualifier("freeFormService")
    private FreeFormService freeFormService;


    @Override
    public FormField getById(Long fieldId) {
        return formFieldService.getById(fieldId);
    }

    @Override
    public List<FormField> getFieldPageByFormId(Long formId, Boolean include, SimpleEmployee currentUser) {
        return formFieldService.getFieldPageByFormId(formId, include, currentUser);
    }

    @Override
    public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> delLists, SimpleEmployee currentUser) {
        return formFieldService.queryFormFieldByFormIdNoFilter(formId, delLists, currentUser);
    }

    /**
     * Keeps the target's method name as it stands, so the forwarding matches the service signature
     * exactly.
     */
    @Override
    public FormDataOption bulidFormDataOption(List<Option> options, String id, String display) {
        return formDataOptionService.bulidFormDataOption(options, id, display);
    }

    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
        return fieldOptionService.getByFieldIdAndFormId(fieldId, formId, employee);
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formAPIService.listFormFieldFilterByLayoutMultiple(entity, employee);
    }

    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page) {
        return formFolderRefService.pageFormFolderRefByParam(param, formUser, page);
    }

    /**
     * The FormData overload goes to formAPIService, while the FormDataDto overload below goes to
     * formDataAPIService. Java picks between them by the argument's static type.
     */
    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
        return formAPIService.saveFieldData(formData, employee);
    }

    /**
     * A bare null argument would match both overloads, so callers must pass a typed variable or a
     * cast.
     */
    @Override
    public FormDataDto saveFieldData(FormDataDto formData, SimpleEmployee employee) {
        return formDataAPIService.saveFieldData(formData, employee);
    }


    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
        return formDataService.listBySearchEntity(entity, employee);
    }

    /**
     * The type argument is passed as the second parameter, which FormDefBridgeFormService declares
     * as limitRecord.
     */
    @Override
    public List<SubForm> listSubFormByFormId(Long formId, Integer type, SimpleEmployee employee) {
        return formDefBridgeFormService.listSubFormByFormId(formId, type, employee);
    }

    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return formAPIService.queryRunAttachConfig(param, employee);
    }

    /**
     * Goes to freeFormService, unlike the other field lookups, which use formFieldService or
     * formAPIService.
     */
    @Override
    public List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user) {
        return freeFormService.selectFormField(formId, layoutId, user);
    }

    /**
     * Takes a FormParam and goes to freeFormService. It does not use the
     * FormDefBridgeFormService.checkNewForm overload, which takes a form id.
     */
    @Override
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        return freeFormService.checkNewForm(params, user);
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee user) {
        return freeFormService.getFormFieldById(fieldId, user);
    }

    /**
     * The from string is passed through unchanged, and no user is supplied for this lookup.
     */
    @Override
    public Form getFormById(Long id, String from) {
        return freeFormService.getFormById(id, from);
    }

}
