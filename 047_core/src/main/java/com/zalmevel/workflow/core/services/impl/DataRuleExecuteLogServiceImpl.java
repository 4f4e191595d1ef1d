/*
 * Exposes data rule execution logs by running one command per call on the inherited executor with
 * the current user: the log table, its search form, and a node name update.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogVO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.flowlog.datarule.GetExecuteLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.datarule.GetExecuteLogSearchCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.datarule.UpdateNodeNameCmd;
import com.zalmevel.workflow.core.services.DataRuleExecuteLogService;

public class DataRuleExecuteLogServiceImpl extends WeaService implements DataRuleExecuteLogService {

    @Override
    public WeaTable getExecuteLog(DataRuleExecuteLogVO dataRuleExecuteLogVO) {
        return commandExecutor.execute(new GetExecuteLogCmd(dataRuleExecuteLogVO, user));
    }

    @Override
    public WeaForm getExecuteLogSearch() {
        return commandExecutor.execute(new GetExecuteLogSearchCmd(user));
    }

    /**
     * Returns whatever UpdateNodeNameCmd reports. The node is identified by both its node id and
     * its workflow id.
     */
    @Override
    public boolean updateNodeName(String nodeName, long nodeId, long workflowId) {
        return commandExecutor.execute(new UpdateNodeNameCmd(nodeName, nodeId, workflowId, user));
    }
}
