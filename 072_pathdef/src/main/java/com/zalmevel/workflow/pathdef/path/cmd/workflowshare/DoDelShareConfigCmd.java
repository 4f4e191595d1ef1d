/*
 * Deletes the share config of one workflow within the current user's tenant. The current date, the
 * workflow id and the tenant key all go to the DAO's deleteByWorkflowId. The result is true
 * whenever the DAO reports a nonzero count, so a workflow with no matching row gives false.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDelShareConfigCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    @Autowired
    ShareConfigDao shareConfigDao;
    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // The check is != 0 rather than > 0, unlike the add and update commands.
        return shareConfigDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(),workflowId,currentTenantKey) != 0;
    }

    public DoDelShareConfigCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    /**
     * This constructor leaves workflowId at 0 and user unset, so both must be set before execute.
     */
    public DoDelShareConfigCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
