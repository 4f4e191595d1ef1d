/*
 * Saves or updates a workflow by running one command through the inherited executor and returning
 * its boolean result; the message handler calls this first, before any request data.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.unifytodos.cmd.sysworkflow.DoSaveOrUpdateIutWorkflowCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutWorkflowService;

public class WflRequestIutWorkflowServiceImpl extends WeaService implements WflRequestIutWorkflowService {


    @Override
    public boolean saveOrUpdateIutWorkflow(RequestIutWorkflowDto iutWorkflowDto) {
        return commandExecutor.execute(new DoSaveOrUpdateIutWorkflowCmd(iutWorkflowDto));
    }

}
