/*
 * Changes the delete state of one relation, then clears cached relation data for its workflow.
 * execute first loads the relation for the user's tenant, both to confirm it exists and to learn
 * its workflow id, since ClearRelateFormCacheCmd evicts by workflow id. It then passes deleteType
 * unchanged, together with the current time, to FormRelateDao.deleteRelateForm.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 执行删除或恢复
 */
public class DeleteOrRecoverRelateFormCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private FormRelateDao formRelateDao;

    @Autowired
    private BaseCache baseCache;

    private long relateFormId;

    private int deleteType;

    public DeleteOrRecoverRelateFormCmd(long relateFormId, int deleteType, WeaUser user) {
        this.user = user;
        this.relateFormId = relateFormId;
        this.deleteType = deleteType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean res = false;
        WfpRelateFormEntity relateForm = formRelateDao.getRelateForm(relateFormId, user.getTenantKey(), ModuleUtil.getWfpSchema());
        // An id that is not found for this tenant gives false, with no update and no eviction.
        if(relateForm!=null){
            long workflowId = relateForm.getWorkflowId();
            Long row = formRelateDao.deleteRelateForm(relateFormId, deleteType, user.getTenantKey(), ModuleUtil.getWfpSchema(),
                    DateTimeUtil.getCurrentDate());
            // Success means at least one row was updated; a null count counts as failure.
            res = row != null && row > 0;
            // Eviction runs even when no row changed, and it goes through the command executor
            // rather than a direct call.
            CommandExecutorUtil.execute(new ClearRelateFormCacheCmd(Arrays.asList(workflowId),user));
        }
        return res;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
