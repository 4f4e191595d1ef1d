/*
 * Stores and reads virtual field values for a request by building command objects and running them
 * through the commandExecutor inherited from WeaService. The service keeps no state of its own,
 * and each call is a single command execution.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.form.cmd.AddVirtualFieldDataCmd;
import com.zalmevel.workflow.core.form.cmd.GetVirtualFieldDataCmd;
import com.zalmevel.workflow.core.form.services.WfcVirtualFieldService;

public class WfcVirtualFieldServiceImpl extends WeaService implements WfcVirtualFieldService {



    @Override
    public long addVirtualFieldData(long requestId, WfFieldValueEntity fieldValue) {
        // The executor's result is cast to long and returned as the value produced by
        // AddVirtualFieldDataCmd.
        return (long) commandExecutor.execute(new AddVirtualFieldDataCmd(requestId,fieldValue));
    }

    /**
     * Runs through the shared commandExecutor.
     */
    @Override
    public WfFieldValueEntity getVirtualFieldData(long requestId, String fieldName) {
        return commandExecutor.execute(new GetVirtualFieldDataCmd(requestId,fieldName));
    }
}
