/*
 * Delegates SDK initialization tasks, clearing a module's history for a tenant and listing the
 * currently supported modules, to commands run by the inherited executor, returning each result
 * unchanged.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSDKInitModuleEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.unifytodos.cmd.initdata.ClearHistorySdkDataCmd;
import com.zalmevel.workflow.list.unifytodos.cmd.initdata.GetCurSuptSDKModuleInfoCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutInitService;

import java.util.List;

public class WflRequestIutInitServiceImpl extends WeaService implements WflRequestIutInitService {


    @Override
    public boolean clearHistorySdkData(int sdkModule,String tenantKey) {
        ClearHistorySdkDataCmd cmd = new ClearHistorySdkDataCmd(sdkModule,tenantKey);
        return commandExecutor.execute(cmd);
    }

    @Override
    public List<RequestSDKInitModuleEntity> getCurSupportModuleInfo() {
        // Unlike the clear operation, which takes only module and tenant, this command receives
        // the inherited user.
        return commandExecutor.execute(new GetCurSuptSDKModuleInfoCmd(user));
    }
}
