/*
 * Loads one document-formation execution result by its id, with the lookup limited to the current
 * user's tenant.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoQueryDataByIdCmd extends AbstractCommand<WfcTodocExecResultEntity> {

    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;
    long id;

    public DoQueryDataByIdCmd(long id,WeaUser user){

        this.id = id;
        this.user = user;
    }
    @Override
    public WfcTodocExecResultEntity execute(CommandContext commandContext) {

        // The tenant key is passed together with the id, so a record from another tenant is not
        // matched by id alone.
        return wfcTodocExecResultDao.queryById(id,user.getTenantKey());
    }
}
