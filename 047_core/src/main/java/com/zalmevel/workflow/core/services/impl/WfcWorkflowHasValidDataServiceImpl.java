/*
 * Computes and reads per-workflow validity for a tenant. Each method wraps its arguments in a
 * command and runs it on the inherited commandExecutor, so all logic sits in the commands.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.workflowValid.CalculateWorkflowValidCmd;
import com.zalmevel.workflow.core.cmd.workflowValid.CalculateWorkflowValidCreateCmd;
import com.zalmevel.workflow.core.cmd.workflowValid.CalculateWorkflowValidDeleteCmd;
import com.zalmevel.workflow.core.cmd.workflowValid.GetWorkflowValidCmd;
import com.zalmevel.workflow.core.services.WfcWorkflowHasValidDataService;

import java.util.List;
import java.util.Map;

public class WfcWorkflowHasValidDataServiceImpl extends WeaService implements WfcWorkflowHasValidDataService {

    @Override
    public int calculateValid(long workflowId, String tenantKey) {
        // Separate commands cover the general, create and delete cases, and each returns the
        // command's int result as is.
        return commandExecutor.execute(new CalculateWorkflowValidCmd(workflowId, tenantKey));
    }

    @Override
    public int calculateValidCreate(long workflowId, String tenantKey) {
        return commandExecutor.execute(new CalculateWorkflowValidCreateCmd(workflowId, tenantKey));
    }

    @Override
    public int calculateValidDelete(long workflowId, String tenantKey) {
        return commandExecutor.execute(new CalculateWorkflowValidDeleteCmd(workflowId, tenantKey));
    }

    @Override
    public Map<Long, Boolean> getValid(List<Long> workflowIds, String tenantKey) {
        // Several workflow ids are looked up in one command, and the result maps each workflow id
        // to its validity flag.
        return commandExecutor.execute(new GetWorkflowValidCmd(workflowIds, tenantKey));
    }




}
