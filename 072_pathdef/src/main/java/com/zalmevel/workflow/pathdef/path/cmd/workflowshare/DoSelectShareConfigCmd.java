/*
 * Looks up the share config of a single workflow in the current user's tenant through
 * selectByWorkflowId and returns the entity as the DAO gives it. DoUpdateShareConfigCmd runs the
 * same query to find a row's id.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoSelectShareConfigCmd extends AbstractCommonCommand<WfpShareConfigEntity> {
    private long workflowId;
    @Autowired
    ShareConfigDao shareConfigDao;

    @Override
    public WfpShareConfigEntity execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // No null check is done here, so the caller sees whatever the DAO returns when no row
        // matches.
        return shareConfigDao.selectByWorkflowId(workflowId,currentTenantKey);
    }

    public DoSelectShareConfigCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    /**
     * This constructor leaves workflowId at 0 and user unset.
     */
    public DoSelectShareConfigCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
