/*
 * Removes the list title level rows of one workflow within the user's tenant. It passes the
 * current time to the DAO along with the workflow id and returns true when the reported row count
 * is non-zero.
 */
package com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.ListtitleLevelDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteListtitleLevelCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;

    @Autowired
    ListtitleLevelDao listtitleLevelDao;

    public DoDeleteListtitleLevelCmd(long workflowId,WeaUser user) {
        this.workflowId=workflowId;
        this.user=user;
    }

    public DoDeleteListtitleLevelCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // Any non-zero count yields true, a negative one included; zero means nothing matched this
        // workflow and tenant.
        return listtitleLevelDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(),workflowId,currentTenantKey)!=0;
    }
}
