/*
 * Declares form-definition queries and permission-setting operations, all abstract so every
 * implementation supplies each one. Most take a SimpleEmployee for the acting user.
 * pageFormByEinvoice takes only two strings and returns ids, not Form objects.
 */
package com.zalmevel.workflow.bridge.form.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormDefBridgeFormService{
    /**
     * csp 表单对象 返回子表对象
     *
     * @param formId 表单ID
     * @param limitRecord 查询条件
     * @param user 人员
     * @return
     */
    List<SubForm> listSubFormByFormId(Long formId, Integer limitRecord, SimpleEmployee user);

    List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity entity, SimpleEmployee user);

    boolean checkNewForm(Long formId, SimpleEmployee user);

    /**
     * Wraps its result in WeaResult, while updateSystemPermissionFieldConfig returns a bare
     * FormBaseSetting.
     */
    WeaResult<FormBaseSetting> initPermissionFieldConfig(String keyWords, SimpleEmployee user);

    List<Long> pageFormByEinvoice(String title, String billType);

    List<Form> listFormBySearchEntity(FormSearchEntity entity, SimpleEmployee user);

    /**
     * Returns the setting directly, so it has no WeaResult wrapper for callers to unpack, unlike
     * initPermissionFieldConfig.
     */
    FormBaseSetting updateSystemPermissionFieldConfig(String keyWords, Boolean isSame, SimpleEmployee user);
}
