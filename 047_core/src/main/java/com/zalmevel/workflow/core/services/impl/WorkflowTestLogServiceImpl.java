/*
 * Serves workflow test logs: reading a log's info, saving or updating one log, listing logs as a
 * table, and batch downloading selected logs. Each method wraps its arguments in a command and
 * runs it through the inherited commandExecutor, returning the command's result unchanged. The
 * service's inherited user goes into each command, or for saving only its tenant key.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.workflowtest.DoBatchDownLoadTestLogCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoGetWorkflowTestLogInfoCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoGetWorkflowTestLogListCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoSaveORUpdateWorkflowTestLogInfoCmd;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;
import com.zalmevel.workflow.core.services.WorkflowTestLogService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class WorkflowTestLogServiceImpl extends WeaService implements WorkflowTestLogService {
    @Override
    public List<String> getWorkflowTestLogInfo(Map<String, Object> params, Map<String, Object> result) {
        // Both maps go to the command together, so any content the command writes into result is
        // visible to the caller after this returns.
        return commandExecutor.execute(new DoGetWorkflowTestLogInfoCmd(user, params, result));
    }

    @Override
    public Boolean saveOrUpdateWorkflowTestLogInfo(Long Id, Long requestId, Long workflowId, String logContent, LocalDateTime createTime, LocalDateTime updateTime, Long creator, int isCreate) {
        // The tenant key comes from the service's user and not from the arguments, so the saved
        // entity always belongs to the current user's tenant; isCreate travels beside the entity
        // instead of inside it.
        return commandExecutor.execute(new DoSaveORUpdateWorkflowTestLogInfoCmd(new WorkflowTestLogEntity(Id,requestId,workflowId,logContent,createTime,updateTime,creator, user.getTenantKey()),isCreate));
    }

    @Override
    public WeaTable<Map<String, Object>> getWorkflowTestLogList(Map<String, Object> params) {
        return commandExecutor.execute(new DoGetWorkflowTestLogListCmd(params,user));
    }

    @Override
    public Map<String, Object> doBatchDownLoadTestLog(List<Long> Ids) {
        // The id list is handed over as given, with no checks here for null, empty or duplicate
        // ids.
        return commandExecutor.execute(new DoBatchDownLoadTestLogCmd(Ids, user));
    }
}
