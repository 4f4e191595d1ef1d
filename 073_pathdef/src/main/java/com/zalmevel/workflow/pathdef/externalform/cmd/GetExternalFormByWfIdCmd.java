/*
 * Loads the external form bound to a workflow and attaches that workflow's API parameters to it.
 * execute resolves the form id from the workflow, loads the form with or without multi-language
 * values, and, only when a form was found, reads the workflow's config row and sets its apiParams
 * on the result. Any non-positive id or missing record ends in null.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalFormByWfIdCmd extends AbstractCommonCommand<WfpExternalFormEntity> {

    private long workflowId;
    private boolean needMultiLang;

    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private ExternalFormConfigDao configDao;

    public GetExternalFormByWfIdCmd(long workflowId, boolean needMultiLang, WeaUser user) {
        this.workflowId = workflowId;
        this.needMultiLang = needMultiLang;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpExternalFormEntity execute(CommandContext commandContext) {
        // A non-positive workflow id returns null without any query.
        if (workflowId <= 0)
            return null;

        long formId = externalFormDao.selectFormIdByWfId(workflowId, user.getTenantKey());
        // A non-positive form id from the lookup is treated as no form bound to the workflow.
        if (formId <= 0)
            return null;
        WfpExternalFormEntity result = null;
        if (needMultiLang)
            result = externalFormDao.selectWithMultiById(formId, user.getTenantKey(), user.getLanguageId());
        else
            result = externalFormDao.selectById(formId, user.getTenantKey());
        // API parameters are read from the workflow's config, not the form, so the same form can
        // carry different parameters under each workflow.
        if (result != null) {
            WfpExternalFormConfigEntity configEntity = configDao.selectByWorkflowId(workflowId, user.getTenantKey());
            // With no config row or a null value the parameters become an empty string, so callers
            // never get null here.
            String apiParams = configEntity == null ? "" : DataTransUtil.null2String(configEntity.getApiParams());
            result.setApiParams(apiParams);
        }
        return result;
    }
}
