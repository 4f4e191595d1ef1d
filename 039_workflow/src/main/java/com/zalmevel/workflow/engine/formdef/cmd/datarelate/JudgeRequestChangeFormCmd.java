/*
 * Decides whether a request's form link counts as changed. It looks up the request's related form
 * id in the local DAO, then fetches that form through the remote form service.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeRequestChangeFormCmd extends AbstractCommonCommand<Boolean> {
    private long requestId;
    @Autowired
    private DataRelateDao dataRelateDao;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public JudgeRequestChangeFormCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * 规则: 根据请求ID获取关联表单ID，关联表单存在且未删除，则返回false,
     *      如果没有关联表单，或者关联表单已经删除，则返回true
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The id is passed on as is, with no check, so an unknown id yields whatever the remote
        // lookup returns for it.
        long relateFormId = dataRelateDao.getRelateFormIdByRequestId(requestId, user.getTenantKey());
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
        // A missing form or delete type 9 gives true, and any other delete type gives false.
        return null == relateForm || relateForm.getDeleteType() == 9;
    }
}
