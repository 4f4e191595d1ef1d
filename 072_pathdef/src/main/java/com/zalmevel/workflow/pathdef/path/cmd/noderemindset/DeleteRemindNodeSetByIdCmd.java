/*
 * Deletes node reminder settings by their ids within the user's tenant. It passes the current time
 * to the DAO and returns true when at least one row is reported as affected.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteRemindNodeSetByIdCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    private List<Long> idList;

    public DeleteRemindNodeSetByIdCmd(List<Long> idList, WeaUser user) {
        this.idList = idList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The whole id list goes to the DAO in one call; a count of 0 or below yields false.
        return wfpRemindNodeSetDao.deleteRemindNodeSetById(idList, user.getTenantKey(), DateTimeUtil.getCurrentDate()) > 0;
    }
}
