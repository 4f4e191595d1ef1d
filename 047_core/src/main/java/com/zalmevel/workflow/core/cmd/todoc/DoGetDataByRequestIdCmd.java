/*
 * Returns the to-doc execution result rows stored for one request id within the current user's
 * tenant, exactly as the DAO query returns them.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetDataByRequestIdCmd extends AbstractCommand<List<WfcTodocExecResultEntity>> {

    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;

    long requestId;

    public DoGetDataByRequestIdCmd(long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<WfcTodocExecResultEntity> execute(CommandContext commandContext) {
        // The tenant key from the user limits the query; the DAO's list is returned without
        // filtering or sorting.
        return wfcTodocExecResultDao.queryResultByRequestId(requestId, user.getTenantKey());
    }
}
