/*
 * Reads the after-submit display setting within the tenant of the user passed in. When the global
 * flag is set, it loads the tenant-wide record. Otherwise it loads the record tied to the given
 * workflow id. The DAO result is returned as is, so callers such as the form command must handle a
 * null when nothing is stored.
 */
package com.zalmevel.workflow.engine.pathset.cmd.aftersubmit;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.aftersubmit.WfpAfterSubmitDisplayDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetAfterSubmitDisplayDataCmd extends AbstractCommonCommand<WfpApplyAfterSubmitDisplayEntity> {

    @Autowired
    WfpAfterSubmitDisplayDao wfpAfterSubmitDisplayDao;

    private Long workflowId;
    private Boolean isGlobal;

    public DoGetAfterSubmitDisplayDataCmd(Long workflowId, Boolean isGlobal, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
        this.isGlobal = isGlobal;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyAfterSubmitDisplayEntity execute(CommandContext commandContext) {
        // The workflow id is not used on this branch, so it may hold any value when the global
        // flag is set.
        if (isGlobal) {
            return wfpAfterSubmitDisplayDao.selectAfterSubmitApplySet(user.getTenantKey());
        } else {
            return wfpAfterSubmitDisplayDao.selectByWorkflowId(workflowId,user.getTenantKey());
        }
    }
}
