/*
 * Loads one external form by id for the current tenant, either with multi-language values or as
 * the plain record, and returns null for a non-positive id.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据id查询外部表单对象
 */
public class GetExternalFormByIdCmd extends AbstractCommonCommand<WfpExternalFormEntity> {

    /**
     * Id to load, and whether the multi-language query should be used.
     */
    private long externalFormId;
    private boolean needMultiLang;

    @Autowired
    private ExternalFormDao externalFormDao;

    public GetExternalFormByIdCmd(long externalFormId, boolean needMultiLang, WeaUser user) {
        this.externalFormId = externalFormId;
        this.needMultiLang = needMultiLang;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpExternalFormEntity execute(CommandContext commandContext) {
        // A non-positive id returns null without touching the database.
        if (externalFormId <= 0)
            return null;

        // The multi-language query also takes the user's language id; the plain query takes only
        // the tenant key.
        if (needMultiLang)
            return externalFormDao.selectWithMultiById(externalFormId, user.getTenantKey(), user.getLanguageId());

        return externalFormDao.selectById(externalFormId, user.getTenantKey());
    }
}
