/*
 * Spring service giving workflow code access to form definitions: sub-form lists, form lists, a
 * new-form check, a lookup of form ids by tenant and module, and permission-field configuration.
 * Each method forwards to one of three injected services. Only initPermissionFieldConfig changes
 * the result, by wrapping the returned setting in a successful WeaResult.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.FormDefBridgeFormService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The bean name differs from the class name; callers that inject by name must use this one.
 */
@Service("workflowLocal_formBridgeFormService")
public class FormDefBridgeFormServiceImpl implements FormDefBridgeFormService {

    @Autowired
    private FormAPIService formAPIService;

    @Autowired
    private FormService formService;

    /**
     * Backs both permission-field configuration methods.
     */
    @Autowired
    private FormBaseSettingService formBaseSettingService;


    /**
     * status is a boxed Integer passed through as given, so a null value reaches the form API.
     */
    @Override
    public List<SubForm> listSubFormByFormId(Long formId, Integer status, SimpleEmployee employee){
        return formAPIService.listSubFormByFormId(formId,status,employee);
    }

    @Override
    public List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity searchEntity, SimpleEmployee employee){
        return formAPIService.listSubFormFilterByLayoutMultiple(searchEntity,employee);
    }

    @Override
    public boolean checkNewForm(Long formId, SimpleEmployee employee) {
        return formService.checkNewForm(formId, employee);
    }

    /**
     * 权限字段的配置管理
     */
    @Override
    public WeaResult<FormBaseSetting> initPermissionFieldConfig(String module, SimpleEmployee employee) {
        // Always reports success: a null setting is still wrapped as success, and failures show up
        // only as exceptions thrown by the setting service.
        return WeaResult.success(formBaseSettingService.initPermissionFieldConfig(module, employee));
    }

    /**
     * 根据租户和模块查询表单id集合
     *
     * @param tenantKey 租户
     * @param module    模块
     * @return formIdList
     */
    @Override
    public List<Long> pageFormByEinvoice(String tenantKey, String module) {
        // Scoped by tenant key and module rather than by an employee.
        return formAPIService.pageFormByEinvoice(tenantKey, module);
    }

    @Override
    public List<Form> listFormBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee) {
        return formAPIService.listFormBySearchEntity(searchEntity, employee);
    }

    /**
     * Unlike initPermissionFieldConfig, this returns the setting without a WeaResult wrapper.
     */
    @Override
    public FormBaseSetting updateSystemPermissionFieldConfig(String module, Boolean enable, SimpleEmployee operator) {
        return formBaseSettingService.updateSystemPermissionFieldConfig(module, enable,operator);
    }
}
