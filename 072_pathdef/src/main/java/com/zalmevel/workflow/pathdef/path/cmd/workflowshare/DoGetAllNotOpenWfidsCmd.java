/*
 * Returns, unchanged, the workflow ids that the DAO's getAllOpenNotAllowWfIds query yields for the
 * current user's tenant.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetAllNotOpenWfidsCmd extends AbstractCommonCommand<List<Long>> {


    @Autowired
    ShareConfigDao shareConfigDao;

    /**
     * This is the only constructor, and the user must be non-null because execute reads its tenant
     * key.
     */
    public DoGetAllNotOpenWfidsCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        return shareConfigDao.getAllOpenNotAllowWfIds(user.getTenantKey());
    }
}
