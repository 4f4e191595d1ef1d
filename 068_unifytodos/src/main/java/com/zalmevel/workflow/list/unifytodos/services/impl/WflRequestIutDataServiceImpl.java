/*
 * Delegates request to-do data operations to commands run by the inherited command executor. These
 * operations are saving or updating one data record, clearing history for given request codes
 * within a tenant, module and workflow, and restoring valid state from a temporary status for a
 * target user. Each method builds one command from its arguments and returns the executor's result
 * unchanged. The class keeps no state of its own.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.unifytodos.cmd.sysdata.ClearIutDataCmd;
import com.zalmevel.workflow.list.unifytodos.cmd.sysdata.DoSaveOrUpdateIutDataCmd;
import com.zalmevel.workflow.list.unifytodos.cmd.sysdata.RecoverValidFromTempStatusCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutDataService;

import java.util.List;

public class WflRequestIutDataServiceImpl extends WeaService implements WflRequestIutDataService {

    @Override
    public RequestIutDataEntity saveOrUpdateIutWorkflow(RequestIutDataDto iutDataDto){
       return commandExecutor.execute(new DoSaveOrUpdateIutDataCmd(iutDataDto));
    }

    @Override
    public boolean clearHistoryIutData(List<String> requestCodes, String tenantKey,int sdkModule, String workflowCode) {
        return commandExecutor.execute(new ClearIutDataCmd(requestCodes, tenantKey, sdkModule,workflowCode));
    }

    @Override
    public WflCommonRtnDTO<Boolean> recoverValidFromTempStatus(String requestCode, int module, String tenantKey, long targetUserId) {
        return commandExecutor.execute(new RecoverValidFromTempStatusCmd(requestCode, module, tenantKey, targetUserId));
    }
}
