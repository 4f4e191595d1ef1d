/*
 * Form runtime service that passes layout, data-and-layout and uniqueness requests unchanged to
 * the workflow bridge parent, and changes only saving. Before a save, the incoming parameters go
 * through the injected BaseFormCoreUtil together with the employee, and the object it returns, not
 * the original, is what the parent receives.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.core.FormCoreService;
import com.zalmevel.common.form.core.dto.FormViewDto;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormCoreServiceImpl;
import com.zalmevel.workflow.core.util.form.BaseFormCoreUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseFormCoreServiceImpl extends WorkflowBridgeFormCoreServiceImpl implements FormCoreService {

    /**
     * Spring-injected helper; in this class it is called only by saveFormData.
     */
    @Autowired
    private BaseFormCoreUtil baseFormCoreUtil;

    @Override
    public WeaResult<FormViewDto> getFormLayout(FormParam params, SimpleEmployee employee) {
        return super.getFormLayout(params, employee);
    }

    @Override
    public WeaResult<FormViewDto> getFormDataAndLayout(FormParam params, SimpleEmployee employee) {
        return super.getFormDataAndLayout(params, employee);
    }

    @Override
    public WeaResult<FormData> saveFormData(FormDataParam params, SimpleEmployee employee) {
        // The util's result replaces params in the parent call, so anything the util adjusts or
        // rebuilds for this employee is what is actually saved.
        return super.saveFormData(baseFormCoreUtil.handleSaveFormDataParam(params, employee), employee);
    }

    @Override
    public WeaResult<UniqueDataDto> checkUnique(FormCompParam formCompParam, SimpleEmployee employee) {
        return super.checkUnique(formCompParam, employee);
    }

}
