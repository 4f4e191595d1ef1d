/*
 * Extends the bridge form-engine extension service. getObjectIdByDataId returns null for every
 * input. The copy-reset and the page and print layout resets pass straight through to the
 * superclass and return its results unchanged.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormEngineExtendServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;

public class WfBaseFormEngineExtendServiceImpl extends WorkflowBridgeFormEngineExtendServiceImpl {

    @Autowired
    private WorkflowCustomComponentUtil workflowCustomComponentUtil;

    /**
     * Returns null for any data id and employee, so no object id can be resolved through this
     * class.
     */
    @Override
    public Long getObjectIdByDataId(Long dataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public void resetCopyForm(FormCopyParam copyParam, SimpleEmployee employee) {

        super.resetCopyForm(copyParam, employee);
    }

    /**
     * Returns the superclass's page layout as is, without changing it.
     */
    @Override
    public PageLayoutEntity resetPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        PageLayoutEntity pageLayoutEntity = super.resetPageLayout(params, employee);

        return pageLayoutEntity;
    }

    @Override
    public PageLayoutEntity resetPrintPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        PageLayoutEntity pageLayoutEntity = super.resetPrintPageLayout(params, employee);

        return pageLayoutEntity;
    }
}
