/*
 * Serial-number log service: the search form and data table getters come in pairs, one for
 * ordinary logs and one for reserved-code logs, each backed by its own command, and addMarkRecord
 * writes a batch of log entities. Every call goes through the inherited commandExecutor with the
 * inherited user.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.log.DoAddMarkLogListCmd;
import com.zalmevel.workflow.mark.cmd.log.DoGetMarkLogDataListTable;
import com.zalmevel.workflow.mark.cmd.log.DoGetMarkReservedLogDataListTable;
import com.zalmevel.workflow.mark.cmd.log.GetMarkLogSearchFormCmd;
import com.zalmevel.workflow.mark.cmd.log.GetReservedMarkLogSearchFormCmd;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;
import com.zalmevel.workflow.mark.services.MarkLogService;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 流水号记录日志表的 Service</p>
 *
 */
public class MarkLogServiceImpl extends WeaService implements MarkLogService {

    @Override
    public WeaForm getMarkLogSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkLogSearchFormCmd(params, user));
    }

    @Override
    public WeaForm getMarkReservedLogSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetReservedMarkLogSearchFormCmd(params, user));
    }

    @Override
    public WeaTable getMarkLogDataList(Map<String, Object> params) {
        return commandExecutor.execute(new DoGetMarkLogDataListTable(params, user));
    }

    @Override
    public WeaTable getMarkReservedLogDataList(Map<String, Object> params) {
        return commandExecutor.execute(new DoGetMarkReservedLogDataListTable(params, user));
    }

    @Override
    public boolean addMarkRecord(List<MarkLogEntity> markLogEntities) {
        // The whole entity list goes to one command, and the cast unboxes its result, so a null
        // result throws NullPointerException rather than reading as failure.
        return (boolean) commandExecutor.execute(new DoAddMarkLogListCmd(markLogEntities, user));
    }
}
