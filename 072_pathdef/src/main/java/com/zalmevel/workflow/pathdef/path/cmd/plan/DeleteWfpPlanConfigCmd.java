/*
 * Removes the plan config of one workflow, limited to the caller's tenant. It passes the workflow
 * id, the user's tenant key and the current time to the DAO and returns whatever Long the DAO
 * reports.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteWfpPlanConfigCmd extends AbstractCommonCommand<Long> {

    /**
     * A primitive long, so a workflow id is always present and can never be null.
     */
    private long workflowId;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    public DeleteWfpPlanConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return wfpPlanConfigDao.deleteWfpPlanConfig(workflowId, this.user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }

    /**
     * No business-log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }


}
