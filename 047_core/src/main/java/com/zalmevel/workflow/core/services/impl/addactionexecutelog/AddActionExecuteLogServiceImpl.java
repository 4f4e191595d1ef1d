/*
 * Serves add-action execution logs: fetching a log, building the search form for those logs, and
 * listing matching entries as a typed table. Each method builds one command and passes it to the
 * inherited commandExecutor, returning its result directly. The fetch and list commands receive
 * the service's inherited user with the caller's value object.
 */
package com.zalmevel.workflow.core.services.impl.addactionexecutelog;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogVO;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListGetVo;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListResVo;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.AddActionExecuteLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.GetExecuteLogListCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.GetExecuteSearchFormCmd;
import com.zalmevel.workflow.core.services.addactionexecutelog.AddActionExecuteLogService;

import java.util.Map;

public class AddActionExecuteLogServiceImpl extends WeaService implements AddActionExecuteLogService {
    @Override
    public Map<String, Object> getAddActionExecuteLog(AddActionExecuteLogVO addActionExecuteLogVO) {
        return commandExecutor.execute(new AddActionExecuteLogCmd(addActionExecuteLogVO,user));
    }

    @Override
    public WeaForm getAddActionExecuteLogSearch() {
        // The command gets no arguments from this service, neither caller input nor the user.
        return commandExecutor.execute(new GetExecuteSearchFormCmd());
    }

    @Override
    public WeaTable<ExecuteLogListResVo> getAddActionExecuteLogList(ExecuteLogListGetVo executeLogListGetVo) {
        // The query object goes to the command unchanged, with paging and filtering left to the
        // command.
        return commandExecutor.execute(new GetExecuteLogListCmd(executeLogListGetVo,user));
    }
}
