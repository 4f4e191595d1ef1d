/*
 * Implements WfpDelLogService by wrapping each argument, together with the user held by
 * WeaService, in a command object and running that through the inherited commandExecutor. The
 * class keeps no state of its own, so the commands decide what the query returns and what the
 * delete does.
 */
package com.zalmevel.workflow.engine.log.service.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.log.cmd.dellog.DeleteWfpDelLogCmd;
import com.zalmevel.workflow.engine.log.cmd.dellog.GetWfpDelLogDataCmd;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogSearchCondition;
import com.zalmevel.workflow.engine.log.service.WfpDelLogService;

import java.util.List;

public class WfpDelLogServiceImpl extends WeaService implements WfpDelLogService {


    @Override
    public List<WfpDelLogEntity> getWfpDelLogData(WfpDelLogSearchCondition wfpDelLogSearchCondition) {
        return this.commandExecutor.execute(new GetWfpDelLogDataCmd(wfpDelLogSearchCondition, this.user));
    }

    @Override
    public boolean delWfpDelLog(WfpDelLogDelEntity wfpDelLogDelEntity) {
        // The boolean is whatever DeleteWfpDelLogCmd produces through the executor, and it is
        // returned without any check or change.
        return this.commandExecutor.execute(new DeleteWfpDelLogCmd(wfpDelLogDelEntity, this.user));
    }
}
